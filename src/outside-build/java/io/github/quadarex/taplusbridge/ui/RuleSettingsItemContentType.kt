/*
 * Adapts a per-item content-type lambda into an index-based lookup over a fixed list.
 */
package io.github.quadarex.taplusbridge.ui

private class RuleSettingsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
