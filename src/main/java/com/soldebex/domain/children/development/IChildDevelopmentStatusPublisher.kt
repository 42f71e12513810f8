/*
 * Publishing half of the child development event hub. ChildDevelopmentStatusStateManager
 * implements it and forwards each call to the callbacks of the matching subscribe method.
 */
package com.soldebex.domain.children.development

import com.soldebex.domain.entities.NewsFeedBaseItemModel

interface IChildDevelopmentStatusPublisher {
    fun notifyObservationCreated(message: String)
    fun notifyObservationUpdated()
    /**
     * In ChildDevelopmentStatusStateManager this reaches the same subscribers as
     * notifyObservationUpdated, but with false instead of true.
     */
    fun notifyObservationDataUpdate(message: String)
    fun notifyObservationDeleted()
    fun notifyObservationStatusChanged()
    fun notifyAssessmentCreated(message: String)
    fun notifyTwoYearAssessmentCreated(message: String)
    fun notifyAddEditObservationObservable(isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel)
    fun notifyBringSpeed()
    fun notifyChildDevelopmentSettingsChanged()
}
