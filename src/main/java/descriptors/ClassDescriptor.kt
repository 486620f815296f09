/*
 * Exposes a class's default type as a Type, which is also a Payload.
 */
package descriptors

import types.Type

/**
 * Describes a class; its default type is the class's own type with no arguments applied.
 */
interface ClassDescriptor {
    val defaultType: Type
}
