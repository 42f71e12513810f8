/*
 * Declares one method that gives subscribers an Observable of String values.
 */
package com.soldebex.domain.main

import io.reactivex.Observable

interface IInstitutionSelectedObservable {
    fun getObservable(): Observable<String>
}
