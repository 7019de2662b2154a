package unnamed

/**
 * The type of value is fixed by the constructor and tag, and each method casts value to the type
 * it needs, so calling a method meant for another kind throws ClassCastException. Only kind 24, a
 * ThreadLocal (SourceScopeHooks' per-thread scope probe), is built; the other kinds stay in
 * src/outside-build/java/unnamed/TaggedHolder.kt.
 */
open class TaggedHolder {
    val tag: Int
    @JvmField var value: Any? = null

    constructor(kind: Int) {
        tag = kind
        when(tag) {
            24 -> {
                value = ThreadLocal<Any>()
            }
        }
    }
}
