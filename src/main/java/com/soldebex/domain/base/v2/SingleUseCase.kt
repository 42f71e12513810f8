/*
 * Declares a use case contract that takes optional params and yields one value through a Single.
 */
package com.soldebex.domain.base.v2

import io.reactivex.Single

interface SingleUseCase<T, P : Params> {
    fun getSingle(params: P? = null): Single<T>
}
