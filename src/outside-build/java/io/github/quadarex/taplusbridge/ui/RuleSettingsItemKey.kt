/*
 * Maps a list index to the key lambda's result for that element.
 */
package io.github.quadarex.taplusbridge.ui

private class RuleSettingsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
