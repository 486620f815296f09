package app.base

/**
 * The base of declarations that providers hand out; ValueProvider adds where a value comes from.
 */
interface BaseProvider
