/*
 * Checks ClassDescriptorHolder's equality, hashing and string forms, and that its Provider payload
 * is the descriptor's default type.
 */
package app.descriptor

import descriptors.ClassDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import types.Type

class DescriptorTest {

    /**
     * Each call builds a new descriptor object, so two descriptors with the same name are still
     * unequal.
     */
    private fun descriptor(name: String) = object : ClassDescriptor {
        override val defaultType = object : Type {
            override fun toString() = name
        }
    }

    @Test
    fun holdersAreEqualByDescriptorAndHandOutItsDefaultType() {
        val server = descriptor("Server")
        val holder = ClassDescriptorHolder(server, null)
        // The second constructor argument plays no part in equality: a holder with another holder
        // as its second value equals one with null.
        assertEquals(ClassDescriptorHolder(server, holder), holder)
        assertEquals(holder.hashCode(), ClassDescriptorHolder(server, null).hashCode())
        assertNotEquals(ClassDescriptorHolder(descriptor("Server"), null), holder)
        // A TransientItem over the same type is not equal to a holder.
        assertNotEquals(holder, TransientItem(server.defaultType))

        val provider: Provider = holder
        assertEquals(server.defaultType, provider.payload)
        assertEquals("Class{Server}", holder.toString())
        assertEquals("{Transient} : Server", TransientItem(server.defaultType).toString())
    }
}
