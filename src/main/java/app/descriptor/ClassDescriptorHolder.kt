/*
 * Wraps one class descriptor as a provider whose payload is the descriptor's default type;
 * equality, hashing and the string form all come from that descriptor, so holders of equal
 * descriptors are equal even across subclasses.
 */
package app.descriptor

import descriptors.ClassDescriptor
import types.Type

open class ClassDescriptorHolder(
    @JvmField val classDescriptor: ClassDescriptor,
    // Accepted but not stored
    holder: ClassDescriptorHolder?,
) : Provider, ClassDescriptorProvider {
    @JvmField
    val classDescriptorAlias: ClassDescriptor = classDescriptor

    override fun getPayload(): Type {
        return classDescriptor.defaultType
    }

    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorHolder)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    final override fun getClassDescriptor(): ClassDescriptor {
        return classDescriptor
    }

    override fun toString(): String {
        return "Class{" + classDescriptor.defaultType + '}'
    }
}
