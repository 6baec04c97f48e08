package com.talratra.guang.adsource.mediatomsource

// Timeout and delay handling come from the interface's default implementations.
sealed class DelayDispatcher : cl5(), pj5 {

    abstract fun asDispatcher(): DelayDispatcher
}
