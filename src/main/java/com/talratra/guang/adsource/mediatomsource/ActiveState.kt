/*
 * Singleton CompletionState marker whose toString yields "Active".
 */
package com.talratra.guang.adsource.mediatomsource

internal object ActiveState : CompletionState {

    override fun toString(): String = "Active"

}
