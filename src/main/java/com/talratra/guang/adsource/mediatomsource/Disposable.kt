/*
 * Declares a single dispose hook that implementers use to release their resources.
 */
package com.talratra.guang.adsource.mediatomsource

interface Disposable {

	/**
	 * 回收资源
	 */
	fun dispose()
}
