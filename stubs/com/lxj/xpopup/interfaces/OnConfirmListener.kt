// Stand-in for XPopup 2.x's OnConfirmListener (not served by any registry).
package com.lxj.xpopup.interfaces

fun interface OnConfirmListener {
    fun onConfirm()
}
