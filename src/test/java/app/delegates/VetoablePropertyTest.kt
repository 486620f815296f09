/*
 * Checks that a VetoableProperty keeps its old value whenever beforeChange returns false.
 */
package app.delegates

import org.junit.Assert.assertEquals
import org.junit.Test

class VetoablePropertyTest {

    private var speed: Int by object : VetoableProperty<Int>(9999) {
        // Negative values are vetoed, while 0 and above are accepted.
        override fun beforeChange(property: kotlin.reflect.KProperty<*>, oldValue: Int, newValue: Int) = newValue >= 0
    }

    @Test
    fun aVetoedChangeKeepsTheOldValue() {
        assertEquals(9999, speed)
        speed = 120
        speed = -1
        assertEquals(120, speed)
    }
}
