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
        messageText = "App RAM Used (MB)",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 200, 201, 500, 501, 1000, 1001, 2000, 2001, 3000),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "How much real RAM the app is currently using, This the sum of total private dirty, private clean, " +
                "share dirty and shared clean"
    )

    // RAM usage as a percentage of total device RAM
    val ramUsage = Topic(
        keyText = "ramUsage",
        messageText = "App RAM Used (%)",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "%",
        dispValue = 1,
        rangesList = listOf(0, 20, 21, 40, 41, 50, 51, 80, 81, 100),
        scaleNumber = 1,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "How much of your total RAM this app is using in %"
    )

    // Memory used exclusively by this process
    val privateMemory = Topic(
        keyText = "privateMemory",
        messageText = "App Private Memory",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 20, 21, 50, 51, 150, 151, 300, 301, 500),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Memory used exclusively by this app and cannot be shared with others. " +
                "This contains modified and read-only memory"
    )

    // Process priority
    val priority = Topic(
        keyText = "priority",
        messageText = "App Priority",
        dataTypeValue = ParameterType.STRING.value,
        dispUnitsText = "",
        dispValue = 1,
        rangesList = listOf("low", "", "medium", "", "high"),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "How important the system considers this app \u2014 affects resource allocation"
    )

    // Virtual memory reserved by the process (ROM-backed space)
    val virtualMemory = Topic(
        keyText = "virtMemSize",
        messageText = "App Virtual Memory",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 100, 101, 500, 501, 1500, 1501, 3000, 3001, 4000),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Reserved memory space for app operations in ROM, not always in active use"
    )

    // Cache memory usage
    val cache = Topic(
        keyText = "cache",
        messageText = "App Cache",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 50, 51, 150, 151, 500, 501, 1000, 1001, 1500),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "App Cache memory in ROM"
    )

    // Java heap used by the app process
    val javaHeap = Topic(
        keyText = "javaHeap",
        messageText = "App Java Heap",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 20, 21, 50, 51, 150, 151, 300, 301, 512),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Memory used by the app\u2019s core logic (written in Java/Kotlin)."
    )

    // Thread stacks used by the app process
    val threadStack = Topic(
        keyText = "stack",
        messageText = "App Thread Stack Memory",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 5, 6, 10, 11, 20, 21, 30, 31, 50),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Memory used for function calls and execution stacks."
    )

    // Graphics memory used by the app process
    val graphics = Topic(
        keyText = "graphics",
        messageText = "App GPU Memory",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 50, 51, 100, 101, 150, 151, 500, 501, 1000),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Memory used for UI rendering and textures. Can explain UI lag or heavy UI design."
    )

    // Internal storage space used by the app
    val internalStorage = Topic(
        keyText = "appUsedInternalStorage",
        messageText = "App Used Internal Storage",
        dataTypeValue = ParameterType.INTEGER.value,
        dispUnitsText = "MB",
        dispValue = 1,
        rangesList = listOf(0, 100, 101, 500, 501, 1000, 1001, 2000, 2001, 3000),
        scaleNumber = 15,
        frequencyValue = 5,
        scaleValuesList = listOf(5, 10, 15),
        descriptionText = "Space used by the app to store data in the internal storage (e.g., settings, databases, caches)."
    )

    // Event topics
    val crashes = Topic(
        keyText = "crashes",
        messageText = "App Crashes",
        dataTypeValue = MessageType.EVENT.value,
        dispUnitsText = null,
        dispValue = 0,
        rangesList = null,
        scaleNumber = 0,
        frequencyValue = 0,
        scaleValuesList = null,
        descriptionText = "Reason for app crashes, with cause, message and stacktrace"
    )

    /**
     * Event topics use MessageType.EVENT rather than a ParameterType. They leave unit, value
     * levels and scaleValuesList null, with zero breakpoint, point count and decimals, unlike the
     * parameter topics above. A topic must also be listed in featuresByName for FeatureBridge to
     * serve getData for its key. keyText must stay unique there, because associateBy keeps only
     * the last topic for a repeated key.
     */
    val lastOpened = Topic(
        keyText = "lastOpened",
        messageText = "App Last Opened",
        dataTypeValue = MessageType.EVENT.value,
        dispUnitsText = null,
        dispValue = 0,
        rangesList = null,
        scaleNumber = 0,
        frequencyValue = 0,
        scaleValuesList = null,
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
