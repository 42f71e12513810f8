/*
 * Acts as one app-wide event bus for meal editing. Each notify method pushes a value into a
 * private RxJava PublishSubject, and the matching subscribe method attaches a callback to that
 * same subject. Since the object is a singleton, publishers and observers share the subjects
 * without referencing each other. A PublishSubject keeps no history, so a callback sees only
 * events emitted after it subscribes. Callers keep the returned Disposable and dispose it to stop
 * receiving events.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.SubMealModel
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * A class to deliver observable update events for advanced meal state changes.
 */
object AdvancedMealStateManager : IAdvancedMealStatePublisher, IAdvancedMealStateObserver {

    /**
     * One subject per event kind, each written by exactly one notify method and read by exactly
     * one subscribe method below.
     */
    private val selectedItemsChangedObservable = PublishSubject.create<List<SubMealModel>>()
    private val mealDeletedObservable = PublishSubject.create<Int>()
    private val mealAddedObservable = PublishSubject.create<SubMealModel>()
    private val selectedMealDeletedObservable = PublishSubject.create<SubMealModel>()
    private val genericMealReportSelectedObservable = PublishSubject.create<GenericMealReport>()
    private val childrenMealReportSelectedObservable = PublishSubject.create<ChildrenMealReport>()

    override fun notifySelectedItemDataSetChanged(items: List<SubMealModel>) {
        selectedItemsChangedObservable.onNext(items)
    }

    override fun notifySubMealDeleted(subMealId: Int) {
        mealDeletedObservable.onNext(subMealId)
    }

    /**
     * No scheduler is applied, so the callback runs synchronously on whichever thread calls the
     * matching notify method.
     */
    override fun subscribeSelectedItemsChanged(onSelectedItemsChanged: (items: List<SubMealModel>) -> Unit): Disposable {
        return selectedItemsChangedObservable.subscribe(onSelectedItemsChanged)
    }

    override fun subscribeSubMealDeleted(onSubMealDeleted: (subMealId: Int) -> Unit): Disposable {
        return mealDeletedObservable.subscribe(onSubMealDeleted)
    }

    override fun notifySubMealAdded(item: SubMealModel) {
        mealAddedObservable.onNext(item)
    }

    override fun subscribeSubMealAdded(onSubMealAdded: (item: SubMealModel) -> Unit): Disposable {
        return mealAddedObservable.subscribe(onSubMealAdded)
    }

    override fun notifySelectedSubMealDeleted(subMeal: SubMealModel) {
        selectedMealDeletedObservable.onNext(subMeal)
    }

    override fun subscribeSelectedSubMealDeleted(onSelectedSubMealDeleted: (subMeal: SubMealModel) -> Unit): Disposable {
        return selectedMealDeletedObservable.subscribe(onSelectedSubMealDeleted)
    }

    /**
     * Emits on the generic-report subject, so only callbacks registered through
     * subscribeGenericMealsReport receive it, not those of subscribeMealReportChanged.
     */
    override fun notifyAllChildrenReportInfoChanged(genericMealReport: GenericMealReport) {
        genericMealReportSelectedObservable.onNext(genericMealReport)
    }

    override fun subscribeGenericMealsReport(onGenericMealSelected: (report: GenericMealReport) -> Unit): Disposable {
        return genericMealReportSelectedObservable.subscribe(onGenericMealSelected)
    }

    override fun notifyChildrenReportInfoChanged(childrenMealReport: ChildrenMealReport) {
        childrenMealReportSelectedObservable.onNext(childrenMealReport)
    }

    override fun subscribeMealReportChanged(onChildrenMealSelected: (report: ChildrenMealReport) -> Unit): Disposable {
        return childrenMealReportSelectedObservable.subscribe(onChildrenMealSelected)
    }
}
