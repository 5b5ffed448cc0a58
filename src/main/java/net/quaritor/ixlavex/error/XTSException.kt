/*
 * Defines a Throwable that carries a message, an XTSStatus and a type string, and can be sent
 * either as JSON or through an Android Parcel. toJSON and fromJSON use the same three keys.
 * writeToParcel writes the message, the status code and the type in that order, and Creator reads
 * them back in that same order. When no type is given, init stores the runtime class name, so a
 * subclass records its own name.
 */
package net.quaritor.ixlavex.error

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import parcelizer.TypeMarker

@TypeMarker
open class XTSException(
    override var message: String?,
    var status: XTSStatus = XTSStatus.FAILURE,
    var type: String? = null,
) : Throwable(), Parcelable {

    init {
        // Fall back to the concrete class name when no type is given
        this.type = type ?: javaClass.name
    }

    fun toJSON(): JSONObject = JSONObject(
        mapOf(
            STATUS_CODE to status.code,
            MESSAGE to message,
            TYPE to type
        )
    )

    override fun toString(): String = "$type: $message"

    /**
     * Builds a plain XTSException from the same fields, so a subclass instance is turned into the
     * base class while its stored type string is kept.
     */
    fun toXTSException(): XTSException = XTSException(message, status, type)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        with(XTSStatusParceler) { status.write(out, flags) }
        out.writeString(type)
    }

    companion object {

        const val STATUS_CODE = "code"
        const val MESSAGE = "message"
        const val TYPE = "type"

        @JvmField
        val CREATOR: Parcelable.Creator<XTSException> = Creator()

        /**
         * Throws JSONException if any of the three keys is missing; a status code with no exact
         * match resolves to its nearest known parent.
         */
        @Throws(JSONException::class)
        fun fromJSON(json: JSONObject): XTSException = XTSException(
            json.getString(MESSAGE),
            XTSStatus.getStatusCode(json.getInt(STATUS_CODE)),
            json.getString(TYPE)
        )
    }

    class Creator : Parcelable.Creator<XTSException> {

        /**
         * The reads must stay in the write order: string, Int status code, string.
         */
        override fun createFromParcel(parcel: Parcel): XTSException =
            XTSException(parcel.readString(), XTSStatusParceler.create(parcel), parcel.readString())

        override fun newArray(size: Int): Array<XTSException?> = arrayOfNulls(size)
    }
}
