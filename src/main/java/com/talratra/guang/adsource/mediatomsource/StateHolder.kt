/*
 * Wraps one PendingState in a read-only field exposed as a plain Java field.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.jvm.JvmField

class StateHolder(@JvmField val state: PendingState)
