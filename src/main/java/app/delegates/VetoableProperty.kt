/*
 * Holds a delegated property's value and lets subclasses reject writes by overriding beforeChange.
 */
package app.delegates

import kotlin.reflect.KProperty

abstract class VetoableProperty<V>(initialValue: V) :
    PropertyDelegate<Any?, V> {

    var value: V = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: V) {
        // A false result leaves the old value in place; the default accepts every write.
        if (!beforeChange(property, value, newValue)) {
            return
        }

        value = newValue
    }

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean =
        true
}
