package types

import model.Payload

/**
 * A type as a Payload: what a Provider such as ClassDescriptorHolder hands out.
 */
interface Type : Payload
