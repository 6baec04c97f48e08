/*
 * Confirm and dismiss must be implemented; cancel is optional and does nothing by default.
 */
package com.talratra.guang.adsource.mediatomsource

interface DialogCallback {
    fun onConfirm()
    fun onDismiss()
    fun onCancel() {}
}
