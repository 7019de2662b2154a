/*
 * A key function that ignores its item and always returns null.
 */
package io.github.quadarex.taplusbridge.ui

internal object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
