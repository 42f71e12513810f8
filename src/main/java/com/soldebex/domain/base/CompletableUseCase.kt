/*
 * A use case yielding a Completable; its params default to an empty Params.
 */
package com.soldebex.domain.base

import io.reactivex.Completable

interface CompletableUseCase {
    fun getCompletable(params: Params = Params()): Completable
}
