package com.talratra.guang.adsource.mediatomsource

/**
 * EventLoop 持有者
 *
 * 为每个线程维护独立的 EventLoop 实例。
 *
 * 功能：
 * - 使用 ThreadLocal 存储线程独立的 EventLoop
 * - 提供获取、创建、清理、设置 EventLoop 的统一接口
 */
object EventLoopHolder {
    /** 线程本地变量，用于存储每个线程的 EventLoop 实例 */
    private val currentLoop = ThreadLocal<EventLoop?>()

    /**
     * 获取当前线程的 EventLoop
     * @return 当前线程的 EventLoop 实例，未初始化则返回 null
     */
    fun getEventLoop(): EventLoop? = currentLoop.get()

    /**
     * 获取或创建当前线程的 EventLoop
     * @return 当前线程的 EventLoop 实例
     */
    fun getOrCreateEventLoop(): EventLoop {
        return currentLoop.get() ?: run {
            val newLoop = EventLoopFactory.create()
            currentLoop.set(newLoop)
            newLoop
        }
    }

    /**
     * 清理当前线程的 EventLoop
     * 移除线程本地引用
     */
    fun clearEventLoop() {
        currentLoop.set(null)
    }

    /**
     * 设置当前线程的 EventLoop
     * @param eventLoop 要设置的 EventLoop 实例
     */
    fun setEventLoop(eventLoop: EventLoop) {
        currentLoop.set(eventLoop)
    }
}
