/*
 * Declares the getValue/setValue operator pair for read-write Kotlin property delegation.
 */
package app.delegates

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
