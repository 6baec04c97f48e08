/*
 * Reports whether a permission request ended granted or not.
 */
package com.talratra.guang.adsource.mediatomsource

interface PermissionCallback {
    fun onSuccess()
    fun onFailure()
}
