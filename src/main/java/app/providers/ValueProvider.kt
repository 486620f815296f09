/*
 * Extends BaseProvider with a way to obtain a ValueSource.
 */
package app.providers

import app.base.BaseProvider

import app.sources.ValueSource

interface ValueProvider : BaseProvider {
    fun getSource(): ValueSource
}
