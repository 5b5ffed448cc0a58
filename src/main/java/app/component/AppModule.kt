/*
 * Dagger module that supplies a Context by reading the injected application's context.
 */
package app.component

import android.content.Context
import app.core.XTSApplication
import dagger.Module
import dagger.Provides

@Module
class AppModule {
    @Provides
    fun provideContext(app: XTSApplication): Context {
        return app.context
    }
}
