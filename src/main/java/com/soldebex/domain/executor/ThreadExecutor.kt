package com.soldebex.domain.executor

import io.reactivex.Scheduler

/**
 * Scheduler the use cases do their work on.
 */
interface ThreadExecutor {
    val scheduler: Scheduler
}
