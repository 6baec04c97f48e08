package com.talratra.guang.adsource.mediatomsource

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Configuration for asynchronous list diffing.
 */
class AsyncDifferConfig<T> internal constructor(
    @field:RestrictTo(RestrictTo.Scope.LIBRARY)
    val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor,
    val diffCallback: DiffUtil.ItemCallback<T>
) {
    /**
     * Builder class for [AsyncDifferConfig].
     */
    class Builder<T> (private val mDiffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null

        /**
         * Sets the main thread executor.
         *
         * @return This
         */
        fun setMainThreadExecutor(executor: Executor?): Builder<T> {
            mainThreadExecutor = executor
            return this
        }

        /**
         * Optional executor to run item diffing on.
         *
         * If not set, a shared fixed thread pool will be used.
         *
         * @return This
         */
        fun setBackgroundThreadExecutor(executor: Executor?): Builder<T> {
            backgroundThreadExecutor = executor
            return this
        }

        /**
         * Creates an [AsyncDifferConfig] with the given parameters.
         *
         * @return A new AsyncDifferConfig.
         */
        fun build(): AsyncDifferConfig<T> {
            if (backgroundThreadExecutor == null) {
                synchronized(LOCK) {
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundThreadExecutor = sDefaultExecutor
            }

            return AsyncDifferConfig(
                mainThreadExecutor,
                checkNotNull(backgroundThreadExecutor),
                mDiffCallback
            )
        }

        companion object {
            private var sDefaultExecutor: Executor? = null
            private val LOCK = Any()
        }
    }
}
