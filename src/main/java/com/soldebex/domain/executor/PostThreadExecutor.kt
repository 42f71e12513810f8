package com.soldebex.domain.executor

import io.reactivex.Scheduler

/**
 * Scheduler the use cases deliver their results on.
 */
interface PostThreadExecutor {
    val scheduler: Scheduler
}
