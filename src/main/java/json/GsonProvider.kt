/*
 * Holds one default-configured Gson instance, shared by every caller in the process.
 */
package json

import com.google.gson.Gson

object GsonProvider {
    val gson: Gson = Gson()
}
