/*
 * Declares a read-only Int count for implementers to expose.
 */
package com.talratra.guang.adsource.mediatomsource

public interface Countable {
	public val count: Int
}
