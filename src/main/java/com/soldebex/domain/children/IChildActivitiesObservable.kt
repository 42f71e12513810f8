/*
 * Subscription side of child activities events: status filter lists and refresh signals.
 */
package com.soldebex.domain.children

import io.reactivex.disposables.Disposable

interface IChildActivitiesObservable {
    fun subscribeToFilterStatuses(onFilterStatuses: (List<String>) -> Unit): Disposable
    fun subscribeToRefresh(onRefresh: () -> Unit): Disposable
}
