package app.iam

import model.MessageType
import model.ParameterType
import net.quaritor.ixlavex.transform.models.Topic

/**
 * Central list of supported IAM parameters/events for this app.
 */
object IAM{

    // RAM used by the process
    val residentMemory = Topic(
        keyText = "residentMemSize",
        captionText = "App RAM Used (MB)",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 200, 201, 500, 501, 1000, 1001, 2000, 2001, 3000),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "How much real RAM the app is currently using, This the sum of total private dirty, private clean, " +
                "share dirty and shared clean"
    )

    // RAM usage as a percentage of total device RAM
    val ramUsage = Topic(
        keyText = "ramUsage",
        captionText = "App RAM Used (%)",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "%",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 20, 21, 40, 50, 51, 80, 81, 100),
        maxPointNumber = 1,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "How much of your total RAM this app is using in %"
    )

    // Memory used exclusively by this process
    val privateMemory = Topic(
        keyText = "privateMemory",
        captionText = "App Private Memory",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 20, 21, 50, 51, 150, 151, 300, 301, 500),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Memory used exclusively by this app and cannot be shared with others. " +
                "This contains modified and read-only memory"
    )

    // Process priority
    val priority = Topic(
        keyText = "priority",
        captionText = "App Priority",
        dataTypeText = ParameterType.STRING.value,
        measureUnitText = "",
        firstBreakpoint = 1,
        valueLevelList = listOf("low", "", "medium", "", "high"),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "How important the system considers this app \u2014 affects resource allocation"
    )

    // Virtual memory reserved by the process (ROM-backed space)
    val virtualMemory = Topic(
        keyText = "virtMemSize",
        captionText = "App Virtual Memory",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 100, 101, 500, 501, 1500, 1501, 3000, 3001, 4000),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Reserved memory space for app operations in ROM, not always in active use"
    )

    // Cache memory usage
    val cache = Topic(
        keyText = "cache",
        captionText = "App Cache",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 50, 51, 150, 151, 500, 501, 1000, 1001, 1500),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "App Cache memory in ROM"
    )

    // Java heap used by the app process
    val javaHeap = Topic(
        keyText = "javaHeap",
        captionText = "App Java Heap",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 20, 21, 50, 51, 150, 151, 300, 301, 512),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Memory used by the app\u2019s core logic (written in Java/Kotlin)."
    )

    // Thread stacks used by the app process
    val threadStack = Topic(
        keyText = "stack",
        captionText = "App Thread Stack Memory",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 5, 6, 10, 11, 20, 21, 30, 31, 50),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Memory used for function calls and execution stacks."
    )

    // Graphics memory used by the app process
    val graphics = Topic(
        keyText = "graphics",
        captionText = "App GPU Memory",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 50, 51, 100, 101, 150, 151, 500, 501, 1000),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Memory used for UI rendering and textures. Can explain UI lag or heavy UI design."
    )

    // Internal storage space used by the app
    val internalStorage = Topic(
        keyText = "appUsedInternalStorage",
        captionText = "App Used Internal Storage",
        dataTypeText = ParameterType.INTEGER.value,
        measureUnitText = "MB",
        firstBreakpoint = 1,
        valueLevelList = listOf(0, 100, 101, 500, 501, 1000, 1001, 2000, 2001, 3000),
        maxPointNumber = 15,
        charsAfterComma = 5,
        skipFrom = listOf(5, 10, 15),
        descriptionText = "Space used by the app to store data in the internal storage (e.g., settings, databases, caches)."
    )

    // Event topics
    val crashes = Topic(
        keyText = "crashes",
        captionText = "App Crashes",
        dataTypeText = MessageType.EVENT.value,
        measureUnitText = null,
        firstBreakpoint = 0,
        valueLevelList = null,
        maxPointNumber = 0,
        charsAfterComma = 0,
        skipFrom = null,
        descriptionText = "Reason for app crashes, with cause, message and stacktrace"
    )

    /**
     * Event topics use MessageType.EVENT rather than a ParameterType. They leave unit, value
     * levels and skipFrom null, with zero breakpoint, point count and decimals, unlike the
     * parameter topics above. A topic must also be listed in featuresByName for FeatureBridge to
     * serve getData for its key. keyText must stay unique there, because associateBy keeps only
     * the last topic for a repeated key.
     */
    val lastOpened = Topic(
        keyText = "lastOpened",
        captionText = "App Last Opened",
        dataTypeText = MessageType.EVENT.value,
        measureUnitText = null,
        firstBreakpoint = 0,
        valueLevelList = null,
        maxPointNumber = 0,
        charsAfterComma = 0,
        skipFrom = null,
        descriptionText = "Helps spot last app opened time."
    )

    /** Lookup for topics by their key for quick access. */
    val featuresByName: Map<String?, Topic> = listOf(
        residentMemory,
        privateMemory,
        virtualMemory,
        priority,
        ramUsage,
        cache,
        threadStack,
        javaHeap,
        graphics,
        internalStorage,
        lastOpened,
        crashes
    ).associateBy { it.keyText }
}
