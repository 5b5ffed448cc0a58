/*
 * Carries a key and its JSON inputs. parsedInputs is rebuilt from inputs on every construction, so
 * inputs that are not a JSON object throw JSONException.
 */
package net.quaritor.ixlavex.ipc.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class Request(val key: String, val inputs: String = JSONObject().toString()) :
    Parcelable {
    @IgnoredOnParcel
    val parsedInputs: JSONObject = JSONObject(inputs)
}
