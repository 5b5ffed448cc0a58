package app.di

import android.annotation.TargetApi
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Build
import javax.inject.Inject

/**
 * Abstracts API-dependent package signature extraction.
 *
 * `PackageInfo.signatures` was deprecated in API 28 in favour of
 * `PackageInfo.signingInfo`. [getSigners] picks the correct path at runtime.
 */
class SignatureHelper @Inject constructor() {

    /**
     * Returns the signing certificate(s) for [packageInfo], using
     * `signingInfo` on API 28+ and the deprecated `signatures` on older devices.
     */
    fun getSigners(packageInfo: PackageInfo): Array<Signature> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getSigningSignatures(packageInfo)
        else getLegacySignatures(packageInfo)

    /**
     * Called by getSigners below API 28, where signatures is the only source.
     */
    @Suppress("DEPRECATION")
    fun getLegacySignatures(info: PackageInfo): Array<Signature> = info.signatures!!

    /**
     * With several signers, all current APK signers are returned; with one, the certificate
     * history including rotated past keys.
     */
    @TargetApi(Build.VERSION_CODES.P)
    fun getSigningSignatures(info: PackageInfo): Array<Signature> =
        if (info.signingInfo!!.hasMultipleSigners()) info.signingInfo!!.apkContentsSigners
        else info.signingInfo!!.signingCertificateHistory
}
