/*
 * Identifies the app on the other side of a binder call and fingerprints its signing certificates.
 * callerPackageName maps the calling uid to a package name. getCertificateHashes runs
 * getPackageSignatures, parseCertificate and sha256Digest in turn, so each signer becomes one
 * uppercase hex SHA-256 string. A certificate that fails to parse or digest is dropped instead of
 * failing the call.
 */
package app.ipc

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Binder
import android.os.Build
import app.di.PackageQuery
import app.di.SignatureHelper
import app.ipc.api.Caller
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.inject.Inject

class CallerInfo @Inject constructor(val context: Context, private val packageManagerCompat: PackageQuery, private val packageInfoCompat: SignatureHelper) :
    Caller {

    override val callerPackageName: String
        get() {
            // Binder.getCallingUid names the remote caller only while a binder transaction is
            // being handled; a uid with no known name yields an empty string instead of null.
            return context.packageManager.getNameForUid(Binder.getCallingUid()) ?: ""
        }

    override fun getCertificateHashes(packageName: String): List<String> {
        val result = mutableListOf<String>()
        // Hashes come out in signer order; no signers, or none that survive parsing and hashing,
        // give an empty list.
        for (cert in getSignatureCertificates(packageName)) {
            val digest = sha256Digest(cert)
            if (digest != null)
                result.add(toHex(digest))
        }
        return result
    }

    private fun getSignatureCertificates(packageName: String): List<X509Certificate> {
        val certificates = mutableListOf<X509Certificate>()
        for (signature in getPackageSignatures(packageName)) {
            parseCertificate(ByteArrayInputStream(signature.toByteArray()))?.let { certificates.add(it) }
        }
        return certificates
    }

    /**
     * Each byte becomes two uppercase hex digits, with negative bytes formatted as unsigned, so
     * 0x0A gives 0A and -1 gives FF; a 32-byte digest gives 64 characters.
     */
    private fun toHex(bytes: ByteArray) = bytes.fold(String()) { result, byte -> result + "%02X".format(byte) }

    private fun parseCertificate(byteArrayInputStream: ByteArrayInputStream): X509Certificate? {
        try {
            return CertificateFactory.getInstance("X509").generateCertificate(byteArrayInputStream) as X509Certificate
        } catch (e: CertificateException) {
            e.printStackTrace()
            return null
        }
    }

    private fun sha256Digest(cert: X509Certificate): ByteArray? {
        try {
            return MessageDigest.getInstance("SHA256").digest(cert.encoded)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getPackageSignatures(packageName: String): Array<Signature> {
        // The signing-certificates flag is requested on Android P and later, and the legacy
        // signatures flag on older releases.
        val packageInfo = packageManagerCompat.getPackageInfo2(
            packageName,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        )
        return packageInfoCompat.getSigners(packageInfo)
    }
}
