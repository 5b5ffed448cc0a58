/*
 * Builds the JSON description of a Plugin. Null name or version falls back to the host app's label
 * and version name, and the package name and its first certificate hash fill the identity keys.
 * Misc entries are merged in, and each data entry becomes an object in the topic array.
 */
package net.quaritor.ixlavex.transform.models

import android.content.pm.PackageManager
import app.core.XTSApplication
import app.di.AppInfoUtil
import app.di.SignatureHelper
import app.ipc.CallerInfo
import model.MessageKey
import net.quaritor.ixlavex.error.exceptions.SchemaException
import org.json.JSONException
import org.json.JSONObject

@Throws(PackageManager.NameNotFoundException::class, SchemaException::class, JSONException::class)
fun Plugin.toJson(): JSONObject {
    val result = JSONObject()
    val client = XTSApplication.client
    val context = client.preferences.context

    val appName = nm ?: AppInfoUtil.getAppLabel(context)
    val version = ver ?: AppInfoUtil.getVersionName(context)
    val callerInfo = CallerInfo(context, client.httpClientContext, SignatureHelper())
    // Only the first certificate hash is kept; if there are none, an empty string is stored.
    val signature = callerInfo.getCertificateHashes(context.packageName)
        .firstOrNull() ?: ""

    result.put(MessageKey.PID.value, context.packageName)
    // [a, b] becomes "a,b".
    result.put(MessageKey.F_LST.value, fLst.joinToString(","))
    result.put(MessageKey.APP_NM.value, appName)
    result.put(MessageKey.VERSION.value, version)
    result.put(MessageKey.SIGNATURE.value, signature)

    // Null desc omits the description key.
    desc?.let {
        result.put(MessageKey.DESCRIPTION.value, it)
    }

    // Throws SchemaException if any misc key equals a MessageKey value.
    addCustomFields(result, misc)

    val topics = org.json.JSONArray()
    dataEntries.forEach { topic ->
        topics.put(topic.toJson())
    }
    result.put(MessageKey.T_LIST.value, topics)

    return result
}
