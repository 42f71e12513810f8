/*
 * Subscription half of the child development event hub, implemented by
 * ChildDevelopmentStatusStateManager. Each method registers one callback for one kind of event and
 * returns the Disposable that removes it.
 */
package com.soldebex.domain.children.development

import com.soldebex.domain.entities.NewsFeedBaseItemModel
import io.reactivex.disposables.Disposable

interface IChildDevelopmentStatusObservable {
    fun subscribeOnObservationCreated(onObservationCreated: (message: String) -> Unit): Disposable
    /**
     * In ChildDevelopmentStatusStateManager, refresh is true after notifyObservationUpdated and
     * false after notifyObservationDataUpdate.
     */
    fun subscribeOnObservationUpdated(onObservationUpdated: (refresh: Boolean) -> Unit): Disposable
    fun subscribeOnObservationDeleted(onObservationDeleted: () -> Unit): Disposable
    fun subscribeOnObservatoinStatusChanged(onObservationStatusChanged: () -> Unit): Disposable
    fun subscribeOnAssessmentCreated(onAssessmentCreated: (message: String) -> Unit): Disposable
    fun subscribeOnTwoYearAssessmentCreated(onTwoYearAssessmentCreated: (message: String) -> Unit): Disposable
    fun subscribeOnDraftCreated(onDraftCreated: () -> Unit): Disposable
    /**
     * The callback receives the isNewPost flag and the item that were passed to
     * notifyAddEditObservationObservable.
     */
    fun subscribleOnAddEditObservation(onAddEditObservation: (isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) -> Unit): Disposable
    fun subscribeOnBringSpeed(onBringSpeed: () -> Unit): Disposable
    fun subscribeOnChilcDevelopmentSettingsChanged(onSettingsChanged: () -> Unit): Disposable
}
