/*
 * Reads from, writes to and opens files in content providers that belong to several agent apps,
 * one set of URIs per agent type. Each nested object keeps its own map from AgentType to a base
 * content URI. The cursor queries share getCursorValue, which tries the agent types in the order
 * AFW, ELM, COMPANION, MC and stops at the first non-null cursor. The selected agent type is
 * shared state set from outside. LogSender uses it when it is set and otherwise falls back to
 * trying every type, while CertificateDataProvider returns null until it is set.
 */
package net.quaritor.surf.managers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder

import java.io.FileNotFoundException
import java.util.HashMap

/**
 * Holds the selected agent type, which LogSender and CertificateDataProvider read, and the private
 * helpers that the nested providers delegate to.
 */
object McAgentManager {

    private val logger: Logger = LoggerHolder.getLogger()

    /*
        This method returns the content from the first successful query
     */
    private fun getCursorValue(context: Context, urisByTypeMap: HashMap<AgentType, String>): Cursor? {
        try {
            // For example, if no AFW provider answers, query returns null and the loop moves on to
            // ELM, then COMPANION, then MC; the caller gets null only when all four return null.
            for (agentType in AgentType.getAgentTypes()) {
                val contentValueCursor: Cursor? = queryAgentCursor(context, agentType, urisByTypeMap)
                if (contentValueCursor != null) {
                    return contentValueCursor
                }
            }
        } catch (e: SecurityException) {
            logger.error("[McAgentManager][getCursorValue] security exception", e, false)
        }
        return null
    }

    /**
     * Opens the URI read-only; a missing file is logged and turns into null instead of an
     * exception.
     */
    private fun openFileDescriptor(context: Context, agentFileUri: String?): ParcelFileDescriptor? {
        try {
            return context.contentResolver.openFileDescriptor(
                Uri.parse(agentFileUri),
                "r"
            )
        } catch (fileNotFound: FileNotFoundException) {
            logger.error("FileNotFoundException:", fileNotFound, true)
        }
        return null
    }


    /**
     * Passes null projection, selection, arguments and sort order, so the provider decides which
     * rows and columns come back.
     */
    private fun queryAgentCursor(context: Context, agentType: AgentType, urisByTypeMap: HashMap<AgentType, String>): Cursor? {
        return context.contentResolver
            .query(
                Uri.parse(urisByTypeMap[agentType]),
                null,
                null,
                null,
                null
            )
    }

    object DeviceInfoProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.deviceInfo/device_info/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.deviceInfo/device_info/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.deviceInfo/device_info/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.deviceInfo/device_info/"
        }

        fun queryDeviceInfo(context: Context): Cursor? {

            val contentCursor: Cursor? = getCursorValue(context, urisByAgent)

            // A null result is only logged here; callers still have to handle the null cursor.
            if (contentCursor == null) {
                logger.info("[McAgentManager][DeviceInformation][getCursor] device information is not available", true)
            }

            return contentCursor
        }
    }

    object SupportInformationProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.deviceInfo/support_information/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.deviceInfo/support_information/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.deviceInfo/support_information/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.deviceInfo/support_information/"
        }

        fun querySupportInformation(context: Context): Cursor? {
            return getCursorValue(context, urisByAgent)
        }
    }

    object ReadFileUriProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.getData/read_file/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.getData/read_file/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.getData/read_file/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.getData/read_file/"
        }

        fun buildUri(agentType: McAgentManager.AgentType, fileName: String): Uri? {
            synchronized(this) {
                return Uri.parse(urisByAgent[agentType].toString() + fileName)
            }
        }
    }

    object LogSender {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.deviceInfo/send_info/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.deviceInfo/send_info/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.deviceInfo/send_info/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.deviceInfo/send_info/"
        }

        private fun insertLog(context: Context, agentType: AgentType, contentValues: ContentValues): Uri? {
            // Any exception from a single insert becomes null, which lets sendLog move on to the
            // next agent.
            return try {
                val uri = Uri.parse(urisByAgent[agentType])
                val contentResolver = context.contentResolver
                contentResolver.insert(uri, contentValues)
            } catch (e: Exception) {
                logger.error("Exception:", e, true)
                null
            }
        }

        fun sendLog(context: Context, contentValues: ContentValues): Uri? {

            logger.debug("[McAgentManager][LogSender][sendLog] sending log message to agent $contentValues", false)

            // When an agent is selected, only that agent is tried: a failed insert returns null
            // without falling back and without the warning below.
            if (getSelectedAgentType() != null) {
                return insertLog(context, getSelectedAgentType()!!, contentValues)
            }

            // Holds the Uri returned by insert, not a resolver; it stays null until an agent
            // accepts the values.
            var contentResolver: Uri? = null
            // Same order as getCursorValue, so AFW is tried first and the first successful insert
            // stops the loop.
            for (agentType in AgentType.getAgentTypes()) {
                contentResolver = insertLog(context, agentType, contentValues)
                if (contentResolver != null) {
                    break
                }
            }

            if (contentResolver == null) {
                logger.warn("[McAgentManager][LogSender][sendLog] no compatible MC agent found")
            }

            return contentResolver
        }
    }

    object CustomAttributeProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.deviceInfo/custom_attribute_info/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.deviceInfo/custom_attribute_info/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.deviceInfo/custom_attribute_info/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.deviceInfo/custom_attribute_info/"
        }

        fun queryCustomAttributes(context: Context): Cursor? {
            return getCursorValue(context, urisByAgent)
        }
    }

    object McInterfaceFileProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.getData/read_file/"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.getData/read_file/"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.companion.getData/read_file/"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.getData/read_file/"
        }

        /**
         * Appended to the agent's read_file base to form the full file URI.
         */
        private const val fileName: String = "SecureBrowser-MCInterface.json"

        fun openFileDescriptor(context: Context, agentType: AgentType): ParcelFileDescriptor? {
            // With a String argument this resolves to the outer McAgentManager.openFileDescriptor,
            // so a missing file yields null.
            return openFileDescriptor(context, urisByAgent[agentType].toString() + fileName)
        }
    }

    object CertificateDataProvider {

        private val urisByAgent = HashMap<AgentType, String>().apply {
            this[AgentType.AFW_MC_AGENT] = "content://net.quaritor.mobicontrol.afw.clientCertificateData/private_key_chain"
            this[AgentType.ELM_MC_AGENT] = "content://net.quaritor.mobicontrol.elm.clientCertificateData/private_key_chain"
            this[AgentType.COMPANION_MC_AGENT] = "content://net.quaritor.mobicontrol.clientCertificateData/private_key_chain"
            this[AgentType.MC_AGENT] = "content://net.quaritor.mobicontrol.clientCertificateData/private_key_chain"
        }

        fun queryCertificate(context: Context, certAlias: String): Cursor? {
            // Unlike the other queries, there is no fallback across agents: with nothing selected,
            // no provider is contacted.
            if (getSelectedAgentType() == null) {
                return null
            }
            // The alias is the only selection argument and the selection string is null, so the
            // provider decides how to match it.
            return context.contentResolver
                .query(
                    Uri.parse(urisByAgent[getSelectedAgentType()]),
                    null,
                    null,
                    arrayOf(certAlias),
                    null
                )
        }
    }

    /**
     * Declaration order is what getAgentTypes reverses, so reordering these constants changes
     * which agent every fallback loop tries first.
     */
    enum class AgentType {
        //The order matters
        MC_AGENT,
        COMPANION_MC_AGENT,
        ELM_MC_AGENT,
        AFW_MC_AGENT;

        companion object {
            // Agent types in the order in which they are tried
            fun getAgentTypes(): Array<AgentType> {
                // values() yields MC, COMPANION, ELM, AFW, so the reversed array is AFW, ELM,
                // COMPANION, MC.
                return values().reversedArray()
            }
        }
    }

    /**
     * Passing null clears the selection, which sends LogSender back to trying every agent and
     * makes queryCertificate return null.
     */
    fun setSelectedAgentType(agentType: AgentType?) {
        selectedAgentType = agentType
    }

    fun getSelectedAgentType(): AgentType? {
        return selectedAgentType
    }

    private var selectedAgentType: AgentType? = null
}
