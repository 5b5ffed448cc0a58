package net.quaritor.ixlavex.transform.feature

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.core.XTSApplication
import app.di.AppInfoUtil
import ixlavex.handler.SocketHandler
import net.quaritor.ixlavex.error.build.MetadataNotFoundException
import net.quaritor.ixlavex.error.exceptions.SchemaException
import net.quaritor.ixlavex.error.schema.build.DuplicateElementException
import net.quaritor.ixlavex.transform.models.Plugin
import net.quaritor.surf.R

/**
 * Builder to set features required for data transport
 */

abstract class FeatureBuilder(private val context: Context) {
    val sdk = XTSApplication.client.preferences
    val appName = "XTremeSocket"

    companion object MetadataReader {
        private const val dotSeparator: String = "."
        private const val colonSeparator: String = ":"

        fun readMetaData(context: Context): Bundle {
            val appPackage: String = context.packageName
            return XTSApplication.client.httpClientContext.getApplicationInfo2(
                appPackage,
                PackageManager.GET_META_DATA
            ).metaData
        }

        fun getHost(context: Context, metaData: Bundle?): String? {
            return metaData?.getString(context.resources.getString(R.string.host))
        }

        fun getType(context: Context, metaData: Bundle?): String? {
            return metaData?.getString(context.resources.getString(R.string.type))
        }
    }

    init {
        sdk.context = context
    }

    /**
     * A null bundle makes getHost and getType return null, so populateMetadata then throws.
     */
    private fun readMetaData(): Bundle? {
        val appPackage: String = context.packageName
        return XTSApplication.client.httpClientContext.getApplicationInfo2(
            appPackage,
            PackageManager.GET_META_DATA
        ).metaData
    }

    /**
     * Relies on Plugin equality, which covers constructor fields only, so plugins that differ only
     * in dataEntries still count as duplicates.
     */
    private fun findDuplicates(dataList: List<Plugin>): Set<Plugin> {
        return dataList.groupingBy { it }
            .eachCount()
            .filterValues { it > 1 }
            .keys
    }

    protected fun setFeature(iFeature: SocketHandler) {
        sdk.iFeature = iFeature
    }

    /**
     * Builds socketInfo as host.type:version, e.g. host "h", type "t" and version "1.2" give
     * "h.t:1.2". A missing host throws before type is read.
     */
    protected fun populateMetadata() {
        val dataBundle = readMetaData()
        val host = MetadataReader.getHost(context, dataBundle) ?:
                throw MetadataNotFoundException(
                    context.resources.getString(R.string.host))
        sdk.socketInfo = host

        val type = MetadataReader.getType(context, dataBundle) ?:
                throw MetadataNotFoundException(
                    context.resources.getString(R.string.type))
        sdk.socketInfo += dotSeparator + type + colonSeparator + AppInfoUtil.getVersionName(context)

    }

    /**
     * When duplicates are found nothing is assigned, so transformModels keeps its previous value.
     */
    protected fun setDataList(dataList: List<Plugin>) {
        val duplicates = findDuplicates(dataList)
        when {
            duplicates.isNotEmpty() -> throw DuplicateElementException(duplicates.toString())
            else -> sdk.transformModels = dataList.toMutableList()
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    protected fun checkAdvertised(): Boolean {
        if (!sdk.hasTransformModels) {
            throw SchemaException(context.getString(R.string.error_features_not_advertised))
        }

        if (!sdk.hasSocketInfo) {
            throw MetadataNotFoundException(context.getString(R.string.meta_data_not_initialized))
        }

        return true
    }
}
