/*
 * Dagger factory that yields the Context from AppModule: get pulls an XTSApplication from the
 * provider on each call and hands it, with the module, to proxyProvideContext, which calls the
 * module's provideContext.
 */
package app.component

import android.content.Context
import app.core.XTSApplication
import dagger.internal.Factory
import dagger.internal.DaggerGenerated
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class AppModule_ProvideContextFactory(
    val module: AppModule,
    val appProvider: Provider<XTSApplication>
) : Factory<Context> {

    companion object {
        @JvmStatic
        fun proxyProvideContext(module: AppModule, app: XTSApplication): Context {
            // checkNotNullFromProvides throws if provideContext returns null, so get never hands
            // out a null Context.
            return Preconditions.checkNotNullFromProvides(module.provideContext(app))
        }

        @JvmStatic
        fun create(module: AppModule, xtsApplication: Provider<XTSApplication>): AppModule_ProvideContextFactory {
            return AppModule_ProvideContextFactory(module, xtsApplication)
        }
    }

    override fun get(): Context {
        return proxyProvideContext(module, appProvider.get())
    }
}
