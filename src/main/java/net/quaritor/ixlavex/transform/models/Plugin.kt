package net.quaritor.ixlavex.transform.models

import app.iam.IAM
import model.MessageType
import model.ParameterType
import net.quaritor.ixlavex.error.exceptions.SchemaException

data class Plugin(
    val fLst: List<String>,
    val nm:String? = null,
    val ver:String? = null,
    val desc:String? = null,
    val misc: Map<String, Any>? = null
) {

    companion object {
        private val DEFAULT: Plugin = Plugin(listOf("LV","NAT") , "IAM")

        /**
         * Every call returns this one instance, so entries added to its dataEntries are seen by
         * all callers.
         */
        fun defaultPlugin() : Plugin {
            return DEFAULT
        }
    }

    /**
     * Declared in the body rather than the constructor, so equals, hashCode and copy leave it out.
     */
    val dataEntries: MutableList<Topic> = mutableListOf()

    private fun addIdentifier(disp:Int = 1) {
        val dp = Topic(tabValue = disp, dataTypeValue = -1)
        dataEntries.add(dp)
    }

    /**
     * A null sc or scVals passes unchecked. For INTEGER every value must be an Int; otherwise Int
     * or Float, so a Double such as 1.5 is rejected.
     */
    private fun validateNumbers(sc: Number?, scVals: List<Number>?, isInteger: Boolean ) {

        if(isInteger){
            sc?.run {

                if(this !is Int)
                    throw SchemaException("sc only accepts Int for data type INTEGER, but received $sc")
            }

            scVals?.forEach {

                if(it !is Int)
                    throw SchemaException("scVals only accepts Int for data type INTEGER, but received $it")
            }

        }else{

            sc?.run {

                if(this !is Int && this !is Float)
                    throw SchemaException("sc only accepts Int or Float, but received $sc")
            }

            scVals?.forEach {

                if(it !is Int && it !is Float)
                    throw SchemaException("scVals only accepts Int or Float, but received $it")
            }
        }
    }

    /**
     * Works on a copy so reassignments in the block do not reach the shared IAM template;
     * validation runs after the block so its changes are checked too.
     */
    private fun addEntry(d: Topic, block: (Topic.() -> Unit)? = null) {
        val dp = d.copy()

        block?.invoke(dp)

        validate(dp)

        dataEntries.add(dp)
    }

    fun addDataPoint(key: String, msg: String, dTyp: ParameterType,
                     dispUnits: String, disp: Int,
                     sc:Number?, scVals:List<Number>?,
                     desc:String = "") {
        validateNumbers(sc, scVals, ParameterType.INTEGER == dTyp)
        val dp = Topic(key, messageText = msg,dataTypeValue = dTyp.value, dispUnitsText = dispUnits, scaleNumber = sc, dispValue = disp,
            scaleValuesList = scVals, descriptionText = desc)
        dataEntries.add(dp)
    }

    /**
     * A section is a header row with dataType -1 followed by an identifier row one tab deeper,
     * e.g. disp 0 adds tabs 0 and 1.
     */
    fun addSection(msg: String, disp: Int) {
        val dp = Topic(messageText = msg, tabValue = disp, dataTypeValue = -1)
        dataEntries.add(dp)
        addIdentifier(disp + 1)
    }

    fun addRangedDataPoint(key: String, msg: String, dTyp: ParameterType,
        dispUnits: String, ranges: List<Any>, disp: Int,
        sc: Number?, scVals: List<Number>?, desc:String = "") {

            // Ranges are checked before the numbers, so a bad range is reported first; a failed
            // check is expected to carry its exception.
            val (valid, e) = validateRanges(dTyp.value, ranges)
            if (!valid)
                throw e!!

            validateNumbers(sc, scVals, ParameterType.INTEGER == dTyp)
            val dp = Topic(keyText = key, messageText = msg, dataTypeValue = dTyp.value, dispUnitsText = dispUnits, rangeType = 1,
             rangesList = ranges, scaleNumber = sc, dispValue = disp, scaleValuesList = scVals, descriptionText = desc)
            dataEntries.add(dp)
    }

    fun addAppInsights() {
        addSection("App Insights", 0)
        addEntry(IAM.crashes)
        addEntry(IAM.lastOpened)
    }

    fun addMemoryUsage() {
        addSection("Memory Usage", 0)
        addEntry(IAM.residentMemory)
        addEntry(IAM.ramUsage)
        addEntry(IAM.privateMemory)
        addEntry(IAM.javaHeap)
        addEntry(IAM.threadStack)
        addEntry(IAM.graphics)
    }

    fun addPerformanceMetrics() {
        addSection("Performance Metrics", 0)
        addEntry(IAM.priority)
    }

    fun addStorageUsage() {
        addSection("Storage Usage", 0)
        addEntry(IAM.virtualMemory)
        addEntry(IAM.cache)
        addEntry(IAM.internalStorage)
    }

    fun addEvent(key: String, msg: String, desc: String = "") {
        val dp = Topic(key, messageText = msg, dataTypeValue =  MessageType.EVENT.value,descriptionText=desc)
        dataEntries.add(dp)
    }

    fun addFeaturePluginEvent(key: String, msg: String, desc: String = "") {
        val dp = Topic(key, messageText = msg, dataTypeValue =  MessageType.FEATURE_PLUGIN_EVENT.value, descriptionText=desc)
        dataEntries.add(dp)
    }

}
