/*
 * Subscription side of the advanced meal state. Each method registers a callback for one kind of
 * change and returns a Disposable, which the caller disposes to stop receiving that change.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.SubMealModel
import io.reactivex.disposables.Disposable

interface IAdvancedMealStateObserver {

    fun subscribeSelectedItemsChanged(onSelectedItemsChanged: (items: List<SubMealModel>) -> Unit): Disposable

    fun subscribeSubMealDeleted(onSubMealDeleted: (subMealId: Int) -> Unit): Disposable

    fun subscribeSubMealAdded(onSubMealAdded: (item: SubMealModel) -> Unit): Disposable

    fun subscribeSelectedSubMealDeleted(onSelectedSubMealDeleted: (subMeal: SubMealModel) -> Unit): Disposable

    fun subscribeGenericMealsReport(onGenericMealSelected: (report: GenericMealReport) -> Unit): Disposable

    fun subscribeMealReportChanged(onChildrenMealSelected: (report: ChildrenMealReport) -> Unit): Disposable
}
