package model

/**
 * What an app.descriptor.Provider supplies: the type of the value it stands for.
 */
interface Payload
