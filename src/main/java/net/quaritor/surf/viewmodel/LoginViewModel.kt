/*
 * Checks that the email and password are non-empty, refreshes the proxy status, waits, and then
 * checks the credentials against a server on the IO dispatcher. Control flows from login to
 * validateInput, then matchParameters, then loginUser, then performLogin, with each later step
 * started in viewModelScope. Observers see a loading flag and one of the message strings
 * email_fail, password_fail, success or fail. performLogin reads and clears the shared
 * BackgroundProxyStatusUpdater.running flag, so a server check depends on whatever last set that
 * flag.
 */
package net.quaritor.surf.viewmodel

import android.content.ContentValues
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import http.DispatcherProvider
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.diagnostics.LoggerHolder
import net.quaritor.surf.authenication.ServerPingTask
import net.quaritor.surf.authenication.UrlFactory
import net.quaritor.surf.proxy.BackgroundProxyStatusUpdater

class LoginViewModel @Inject constructor(
    private val backgroundProxyStatusUpdater: BackgroundProxyStatusUpdater,
    private val dispatcherProvider: DispatcherProvider,
    private val urlProvider: UrlFactory
) : ViewModel() {

    private val url = "https://server.com/val"
    private val timeoutMillis = 100L
    private val logger = LoggerHolder.getLogger()
    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    private val mutableLoading = MutableLiveData<Boolean>()
    internal val loading: LiveData<Boolean> get() = mutableLoading

    private fun loginUser(values: ContentValues) {
        mutableLoading.value = true
        // This is a new coroutine, so the one in matchParameters ends as soon as it has been
        // started; loading stays true because this step sets it again.
        viewModelScope.launch {

            val response: Boolean = performLogin(values)

            // Because viewModelScope runs on the main dispatcher, loading and message are set
            // directly with value after the IO work returns.
            mutableLoading.value = false

            if (response) mutableMessage.value = "success"
            else mutableMessage.value = "fail"
        }
    }

    /**
     * Loading is raised before the proxy status is updated, so it covers the 100 ms wait and the whole
     * login.
     */
    private fun matchParameters(email: String, password: String, deviceId: String) {
        viewModelScope.launch {
            mutableLoading.value = true
            backgroundProxyStatusUpdater.updateProxyStatus()
            delay(timeoutMillis)
            val params = ContentValues()
            params.apply {
                put("username", email)
                put("password", password)
                put("deviceId", deviceId)
            }
            loginUser(params)
        }
    }

    private suspend fun performLogin(values: ContentValues): Boolean {
        return withContext(dispatcherProvider.io()) {
            try {
                // Blocks the IO worker for another 100 ms, in addition to the delay in
                // matchParameters.
                Thread.sleep(timeoutMillis)

                var isAuthenticated = false
                // Only the password is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c", while
                // the username and deviceId are passed as they are; a missing key would turn into
                // the text "null".
                val encodedPassword = URLEncoder.encode(values["password"].toString(), Charsets.UTF_8.name())
                val jsonObject = HashMap<String, String>()
                jsonObject["username"] = values["username"].toString()
                jsonObject["password"] = encodedPassword
                jsonObject["deviceId"] = values["deviceId"].toString()
                // The server is contacted only while the shared running flag is set, and the
                // flag is cleared first, so a repeated login returns false until the flag is set
                // again.
                if (BackgroundProxyStatusUpdater.running) {
                    BackgroundProxyStatusUpdater.running = false
                    isAuthenticated = ServerPingTask(url, jsonObject, urlProvider).isServerReachable()
                }
                isAuthenticated
            } catch (e: Exception) {
                logger.log("Exception:", e, true)
                false
            }
        }
    }

    private fun validateInput(email: String, password: String): Boolean {
        if (email.isEmpty()) {
            // postValue delivers the message on the main thread later, so this check can run from
            // any thread.
            mutableMessage.postValue("email_fail")
            return false
        }
        if (password.isEmpty()) {
            mutableMessage.postValue("password_fail")
            return false
        }
        return true
    }

    /**
     * The email is checked first, so if both fields are empty only "email_fail" is posted; a value
     * made only of spaces still passes.
     */
    fun login(userEmail: String, password: String, deviceId: String) {
        if (validateInput(userEmail, password)) {
            matchParameters(userEmail, password, deviceId)
        }
    }
}
