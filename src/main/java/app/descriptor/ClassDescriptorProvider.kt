/*
 * Marks a provider that can hand back a class descriptor.
 */
package app.descriptor

import descriptors.ClassDescriptor

interface ClassDescriptorProvider : Provider {
    fun getClassDescriptor(): ClassDescriptor
}
