/*
 * A use case yielding a Single; its params default to an empty Params.
 */
package com.soldebex.domain.base

import io.reactivex.Single

interface SingleUseCase<T> {
    fun getSingle(params: Params = Params()): Single<T>
}
