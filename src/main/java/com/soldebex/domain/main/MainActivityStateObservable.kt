package com.soldebex.domain.main

import io.reactivex.Observable

/**
 * Declares one method giving subscribers an Observable of Boolean children-available states.
 */
interface MainActivityStateObservable {
    fun subscribeChildrenAvailableState(): Observable<Boolean>
}
