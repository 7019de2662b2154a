package io.github.quadarex.taplusbridge.ui

/**
 * Maps every item to null; the Nothing? return type allows no other result.
 */
private object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
