package app.component

import android.content.Context
import app.core.XTSApplication
import dagger.internal.Factory
import dagger.internal.e_2
import dagger.internal.p_2
import dagger.internal.r_2
import dagger.internal.s_2
import javax.inject.Provider

@e_2
@r_2
@s_2
class AppModule_ProvideContextFactory(
    val module: AppModule,
    val appProvider: Provider<XTSApplication>
) : Factory<Context> {

    /**
     * create only stores its arguments; nothing is resolved until get() is called.
     */
    companion object {
        @JvmStatic
        fun proxyProvideContext(module: AppModule, app: XTSApplication): Context {
            return p_2.f(module.provideContext(app))
        }

        @JvmStatic
        fun create(module: AppModule, xtsApplication: Provider<XTSApplication>): AppModule_ProvideContextFactory {
            return AppModule_ProvideContextFactory(module, xtsApplication)
        }
    }

    /**
     * Asks appProvider for the application on every call, so the Context follows what that
     * provider currently yields.
     */
    override fun get(): Context {
        return proxyProvideContext(module, appProvider.get())
    }
}
