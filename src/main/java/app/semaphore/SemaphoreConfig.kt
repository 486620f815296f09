package app.semaphore

import util.UpdateChecker

object SemaphoreConfig {
    // The semaphore properties are read, their values are not kept
    init {
        UpdateChecker.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100)
        UpdateChecker.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16)
    }

    /**
     * Always zero; reading it first loads the object and runs init.
     */
    @JvmField
    val DEFAULT_VALUE = 0
}
