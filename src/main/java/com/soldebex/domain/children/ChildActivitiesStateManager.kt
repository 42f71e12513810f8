/*
 * Publishers call the notify methods and subscribers register callbacks through two
 * PublishSubjects, one for status filters and one for refresh.
 */
package com.soldebex.domain.children

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide singleton that carries the chosen status filters and refresh requests to the
 * child activities screen.
 */
object ChildActivitiesStateManager : IChildActivitiesPublisher, IChildActivitiesObservable {

    /**
     * A PublishSubject keeps no last value, so a screen that subscribes after a notify misses that
     * event.
     */
    private val filterStatusesObservable: PublishSubject<List<String>> = PublishSubject.create()
    private val refreshObservable: PublishSubject<Unit> = PublishSubject.create()

    override fun notifyToFilterStatuses(filters: List<String>) = filterStatusesObservable.onNext(filters)

    override fun notifyToRefresh() = refreshObservable.onNext(Unit)

    /**
     * The subscriber must dispose the returned Disposable; otherwise the singleton keeps the
     * callback alive.
     */
    override fun subscribeToFilterStatuses(onFilterStatuses: (List<String>) -> Unit): Disposable =
        filterStatusesObservable.subscribe { onFilterStatuses(it) }

    override fun subscribeToRefresh(onRefresh: () -> Unit): Disposable =
        refreshObservable.subscribe { onRefresh() }
}
