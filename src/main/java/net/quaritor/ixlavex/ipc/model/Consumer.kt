/*
 * Holds a client registered over IPC. Only uniqueId and the binder are parcelled, so the
 * subscription list and package name revert to empty defaults after unparcelling.
 * getRemoteInterface wraps the binder for callbacks, and toJson reports the client's metadata.
 */
package net.quaritor.ixlavex.ipc.model

import android.os.IBinder
import android.os.Parcelable
import ipc2.ResponseCallback
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONObject

@Parcelize
data class Consumer(val uniqueId: String, val iBinder: IBinder) : Parcelable {
    @IgnoredOnParcel
    var subscription: MutableList<String> = ArrayList()
    @IgnoredOnParcel
    var packageName: String = ""

    fun getRemoteInterface(): ResponseCallback? {
        return ResponseCallback.ResponseStub.asInterface(iBinder)
    }

    /**
     * Assigns a new list rather than clearing the old one, so a reference taken earlier keeps its
     * old entries.
     */
    fun clearSubscription() {
        subscription = ArrayList()
    }

    /**
     * @return the json object that contains meta data of consumer
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("uniqueId", uniqueId)
        put("packageName", packageName)
        put("subscription", JSONArray(subscription))
    }
}
