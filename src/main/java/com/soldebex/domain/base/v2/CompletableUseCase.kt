/*
 * Declares a use case contract that takes optional params and yields a Completable.
 */
package com.soldebex.domain.base.v2

import io.reactivex.Completable

interface CompletableUseCase<P : Params> {
    fun getCompletable(params: P? = null): Completable
}
