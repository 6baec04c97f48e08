package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.CoroutineDispatcher

object AppDispatchers {

    @JvmStatic
    val scope: MainThreadDispatcher

        get() = MainDispatcherProvider.dispatcher

    @JvmStatic
    val firstDispatcher: CoroutineDispatcher = DispatcherFactory.createDefault()
    @JvmStatic
    val secondDispatcher: CoroutineDispatcher = UnconfinedDispatcher.instance

    @JvmStatic
    val thirdDispatcher: CoroutineDispatcher = WorkerScheduler.instance.ioDispatcher()
}
