/*
 * Boxes values into ValueBox instances, reusing one preallocated box for null and one for true,
 * and exposes a shared REHASH marker plus a helper that throws UnsupportedOperationException.
 * Other values get a fresh box on every call.
 */
package com.talratra.guang.adsource.mediatomsource

object ConcurrentHashSupport {
    private val NULL_VALUE = ValueBox(null)
    private val TRUE_VALUE = ValueBox(true)

    private const val HASH_MULTIPLIER = -0x61c88647
    private const val INITIAL_CAPACITY = 16

    private val REHASH_MARKER = SymbolMarker("REHASH")

    /**
     * Every call returns the same marker instance, so callers can compare it by identity.
     */
    fun getRehashMarker(): SymbolMarker = REHASH_MARKER

    fun wrapValue(o: Any?): ValueBox = o.toValueBox()

    fun throwNotImplemented(): Nothing = notImplemented()

    // null and true share preallocated boxes
    private fun Any?.toValueBox(): ValueBox =
        if (this == null) NULL_VALUE else if (this == true) TRUE_VALUE else ValueBox(this)

    private fun notImplemented(): Nothing {
        throw UnsupportedOperationException("not implemented")
    }
}
