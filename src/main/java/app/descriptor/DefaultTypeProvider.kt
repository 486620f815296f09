/*
 * Marks a provider that can hand back a type.
 */
package app.descriptor

import types.Type

interface DefaultTypeProvider : Provider {
    fun getType(): Type
}
