/*
 * A base model with an enabled flag that starts as true.
 */
package com.talratra.guang.adsource.mediatomsource

abstract class SwitchState : BaseModel() {
    var enabled: Boolean = true
}
