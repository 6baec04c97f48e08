package com.daltatix.yhyyb

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The app as Robolectric runs it: one JVM creates it for each test, so Koin's global context is stopped after each. */
class TestApp : App(), TestLifecycleApplication {
    override fun beforeTest(method: Method?) {}
    override fun prepareTest(test: Any?) {}
    override fun afterTest(method: Method?) {
        stopKoin()
    }
}
