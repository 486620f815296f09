package app.sources

/**
 * Where a ValueProvider's value comes from.
 */
interface ValueSource
