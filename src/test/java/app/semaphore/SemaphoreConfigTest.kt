/*
 * Checks that loading SemaphoreConfig reads the kotlinx.coroutines semaphore settings from system
 * properties and fails during class initialisation when the segment size is invalid.
 */
package app.semaphore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SemaphoreConfigTest {

    // The only test that loads SemaphoreConfig: a bad setting leaves the object unloadable.
    @Test
    fun loadingReadsTheSemaphoreSettingsAndRejectsABadOne() {
        // A segment size of 0 makes initialisation throw IllegalStateException, which the JVM
        // wraps in ExceptionInInitializerError when DEFAULT_VALUE is first touched.
        System.setProperty("kotlinx.coroutines.semaphore.segmentSize", "0")
        try {
            val e = assertThrows(ExceptionInInitializerError::class.java) { SemaphoreConfig.DEFAULT_VALUE }
            assertEquals(IllegalStateException::class.java, e.cause!!.javaClass)
        } finally {
            System.clearProperty("kotlinx.coroutines.semaphore.segmentSize")
        }
    }
}
