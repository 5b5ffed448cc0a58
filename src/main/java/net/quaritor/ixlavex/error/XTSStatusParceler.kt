/*
 * Parcels an XTSStatus as its Int code; reading goes through getStatusCode, so an unknown code
 * becomes its nearest known ancestor or UNKNOWN.
 */
package net.quaritor.ixlavex.error

import android.os.Parcel
import kotlinx.parcelize.Parceler

internal object XTSStatusParceler : Parceler<XTSStatus> {

    override fun create(parcel: Parcel) = XTSStatus.getStatusCode(parcel.readInt())

    override fun XTSStatus.write(parcel: Parcel, flags: Int) = parcel.writeInt(code)
}
