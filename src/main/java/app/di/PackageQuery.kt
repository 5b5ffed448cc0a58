package app.di

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Binder
import android.os.Build
import javax.inject.Inject

/**
 * Abstracts cross-version [PackageManager] query APIs behind a single testable class.
 *
 * Both [PackageManager.ApplicationInfoFlags] and [PackageManager.ResolveInfoFlags]
 * were introduced in API 33.
 * [getApplicationInfo2] and [queryServices] pick the correct path at runtime; [isDebuggable]
 * centralises the debug-flag check.
 */
class PackageQuery @Inject constructor(val context: Context) {

    /** Returns the [PackageInfo] of [packageName], using the flags-object API on 33+ and the int overload on older devices. */
    fun getPackageInfo2(packageName: String, flags: Int): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfoApi33(packageName, flags)
        else getPackageInfoLegacy(packageName, flags)

    /**
     * The int-flag overload, used by getPackageInfo2 below API 33.
     */
    @Suppress("DEPRECATION")
    fun getPackageInfoLegacy(packageName: String, flags: Int): PackageInfo =
        context.packageManager.getPackageInfo(packageName, flags)

    /**
     * The flags objects take a long, so the Int flags are widened; negative values are
     * sign-extended.
     */
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    fun getPackageInfoApi33(packageName: String, flags: Int): PackageInfo =
        context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))

    /**
     * Throws NameNotFoundException when the package is not installed or not visible to this app.
     */
    fun getApplicationInfo2(packageName: String, flags: Int): ApplicationInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getApplicationInfoApi33(packageName, flags)
        else getApplicationInfoLegacy(packageName, flags)

    @Suppress("DEPRECATION")
    fun getApplicationInfoLegacy(packageName: String, flags: Int): ApplicationInfo =
        context.packageManager.getApplicationInfo(packageName, flags)

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    fun getApplicationInfoApi33(packageName: String, flags: Int): ApplicationInfo =
        context.packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))

    /**
     * Checks this app's own package. FLAG_DEBUGGABLE mirrors android:debuggable in the installed
     * manifest.
     */
    fun isDebuggable(): Boolean {
        val appInfo = getApplicationInfo2(context.packageName, 0)
        return (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** True when a package of the binder caller is signed with the platform key, as the "android" package is. */
    fun isPlatformPackage(): Boolean {
        val pm = context.packageManager
        return pm.getPackagesForUid(Binder.getCallingUid()).orEmpty()
            .any { pm.checkSignatures("android", it) == PackageManager.SIGNATURE_MATCH }
    }

    /**
     * Returns an empty list when no service matches the intent.
     */
    fun queryServices(intent: Intent, flags: Int): List<ResolveInfo> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) queryServicesApi33(intent, flags)
        else queryServicesLegacy(intent, flags)

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    fun queryServicesApi33(intent: Intent, flags: Int): List<ResolveInfo> =
        context.packageManager.queryIntentServices(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))

    @Suppress("DEPRECATION")
    fun queryServicesLegacy(intent: Intent, flags: Int): List<ResolveInfo> =
        context.packageManager.queryIntentServices(intent, flags)
}
