package events

/** A component that became available. */
interface Event
