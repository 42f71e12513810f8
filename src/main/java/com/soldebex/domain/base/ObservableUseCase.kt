/*
 * A use case yielding an Observable; its params default to an empty Params.
 */
package com.soldebex.domain.base

import io.reactivex.Observable

interface ObservableUseCase<T> {
    fun getObservable(params: Params = Params()): Observable<T>
}
