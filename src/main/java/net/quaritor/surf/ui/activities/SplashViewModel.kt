/*
 * Runs two jobs for the splash screen in viewModelScope: device authentication and log deletion.
 * Authentication first refreshes proxy status, then runs a device authentication task built from
 * the injected dispatcher provider and URL factory, reporting through the caller's callback.
 */
package net.quaritor.surf.ui.activities

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import http.DispatcherProvider
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.quaritor.surf.authenication.DeviceAuthenticationTask
import net.quaritor.surf.authenication.UrlFactory
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.proxy.BackgroundProxyStatusUpdater
import net.quaritor.surf.urlfiltering.CompletionCallback
import net.quaritor.surf.utils.SurfFileUtils

class SplashViewModel @Inject constructor(private val backgroundProxyStatusUpdater: BackgroundProxyStatusUpdater,
                                          private val dispatcherProvider: DispatcherProvider,
                                          private val urlProvider: UrlFactory) : ViewModel() {
    fun authenticateDevice(appSettings: AppSettings, loginTaskCompleteListener: CompletionCallback<String>) {
        viewModelScope.launch {
            // Runs in the same coroutine before the task is created, so authentication starts only
            // after this call returns.
            backgroundProxyStatusUpdater.updateProxyStatus()
            val authTask = DeviceAuthenticationTask(loginTaskCompleteListener, appSettings, dispatcherProvider, urlProvider)
            // Each call builds a new task, so repeated calls start separate authentications.
            authTask.executeTask()
        }
    }

    /**
     * Cleans up obsolete data on a background thread.
     */
    fun cleanObsoleteData(context: Context) {
        // Because it is tied to viewModelScope, clearing the ViewModel can cancel the deletion
        // partway.
        viewModelScope.launch(dispatcherProvider.io()) {
            SurfFileUtils.deleteLogs(context)
        }
    }

}
