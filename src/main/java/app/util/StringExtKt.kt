/*
 * String extensions that read one cookie for a URL from the WebView CookieManager, shorten long
 * strings while keeping the text from the last dot, and parse JSON with the values of
 * credential-like keys blanked, recursing through nested objects and arrays.
 */
@file:JvmName("StringExtKt")

package app.util

import android.webkit.CookieManager
import org.json.JSONArray
import org.json.JSONObject

private const val TRUNCATE_PREFIX_LENGTH = 200
private const val TRUNCATE_THRESHOLD = 250
private const val EXTENSION_SEPARATOR = "."

/**
 * Every cookie entry that contains the key as a substring is checked, and the last one with a
 * non-empty value wins; limit 2 keeps values that contain '=' whole.
 */
fun String.getCookieValue(cookieKey: String): String? {
  val cookies = CookieManager.getInstance().getCookie(this) ?: return null
  val split = cookies.split(";").dropLastWhile { it.isEmpty() }
  var cookieValue: String? = null
  split.filter { it.contains(cookieKey) }.forEach { cookie ->
    val cookieSplit = cookie.split("=", limit = 2).dropLastWhile { it.isEmpty() }
    if (cookieSplit.size > 1 && cookieSplit[1].isNotEmpty()) {
      cookieValue = cookieSplit[1]
    }
  }
  return cookieValue
}

/**
 * A 300-character string ending in ".png" becomes its first 200 characters plus ".png"; if the
 * last dot comes early, the kept suffix can be long.
 */
fun String.truncateLongString(): String {
  if (this.length > TRUNCATE_THRESHOLD) {
    val prefix = this.substring(0, TRUNCATE_PREFIX_LENGTH)
    val separatorIndex = this.lastIndexOf(EXTENSION_SEPARATOR)
    val extension = if (separatorIndex >= 0) this.substring(separatorIndex) else ""
    return "$prefix$extension"
  }
  return this
}

private val SENSITIVE_KEYS = listOf("username", "password")

/**
 * Masking changes the parsed object in place before it is returned; invalid JSON throws
 * JSONException.
 */
fun String.parseJsonObject(): JSONObject {
  val json = JSONObject(this)
  maskJsonObject(json)
  return json
}

private fun maskJsonArray(array: JSONArray) {
  for (i in 0 until array.length()) {
    val item = array.get(i)
    if (item is JSONObject) {
      maskJsonObject(item)
    } else if (item is JSONArray) {
      maskJsonArray(item)
    }
  }
}

// Blanks values whose key contains a sensitive word, recursing into nested objects and arrays.
private fun maskJsonObject(json: JSONObject) {
  val keys = json.keys()
  while (keys.hasNext()) {
    val key = keys.next()
    val value = json.get(key)
    // Key matching is a case-insensitive substring test, so "userPassword" is blanked; a masked
    // value is replaced whole, with no recursion into it.
    if (SENSITIVE_KEYS.any { key.contains(it, ignoreCase = true) }) {
      json.put(key, "")
    } else if (value is JSONObject) {
      maskJsonObject(value)
    } else if (value is JSONArray) {
      maskJsonArray(value)
    }
  }
}
