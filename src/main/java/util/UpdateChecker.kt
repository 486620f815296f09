/*
 * Reads an int tuning setting from a JVM system property. It falls back to a default when the
 * property is unset and rejects malformed or out-of-range values.
 */
package util

/**
 * Reads tuning settings from system properties.
 */
object UpdateChecker {
    /**
     * The int system property [propertyName], or [defaultValue] when it is not set. A value that is
     * not a number, or lies outside [minValue]..[maxValue], is an error.
     */
    @JvmStatic
    @JvmOverloads
    fun systemProp(propertyName: String, defaultValue: Int, minValue: Int = 1, maxValue: Int = Int.MAX_VALUE): Int {
        // An unset property returns defaultValue as it is, skipping the range check, so a default
        // outside minValue..maxValue is still returned.
        val value = System.getProperty(propertyName) ?: return defaultValue
        // Spaces, a decimal point or a number beyond the Int range give null here, and error then
        // throws IllegalStateException.
        val parsed = value.toIntOrNull()
            ?: error("System property '$propertyName' has unrecognized value '$value'")
        // The range is inclusive. With the default bounds, "1" passes, while "0" or "-5" throws.
        if (parsed !in minValue..maxValue) {
            error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
        }
        return parsed
    }
}
