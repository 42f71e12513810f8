/*
 * Keeps one PublishSubject per kind of event. Each notify method pushes one value into its
 * subject, and each subscribe method wraps a callback around one subject. An event therefore
 * reaches every callback registered at that moment, and it runs on the thread that called notify,
 * because no scheduler is applied here. No subject is ever completed or errored, so a subscription
 * lasts until its Disposable is disposed, for as long as the process lives.
 */
package com.soldebex.domain.children.development

import com.soldebex.domain.entities.NewsFeedBaseItemModel
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide singleton that tells screens about observations, assessments and child development
 * settings changed elsewhere. Subjects keep no last value, so only current subscribers hear a
 * change; each subscriber disposes what it gets back.
 */
object ChildDevelopmentStatusStateManager : IChildDevelopmentStatusPublisher, IChildDevelopmentStatusObservable {

    /**
     * Carries the message given to notifyObservationCreated through to subscribers unchanged.
     */
    private val observationCreated: PublishSubject<String> = PublishSubject.create()
    /**
     * true asks listeners to reload; an update reported with its own message changes data in place.
     */
    private val observationUpdated: PublishSubject<Boolean> = PublishSubject.create()
    private val observationDeleted: PublishSubject<Unit> = PublishSubject.create()
    private val observationStatusChanged: PublishSubject<Unit> = PublishSubject.create()
    private val assessmentCreated: PublishSubject<String> = PublishSubject.create()
    private val twoYearAssessmentCreated: PublishSubject<String> = PublishSubject.create()
    private val draftCreated: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Pairs the isNewPost flag with the item so that one subject carries both.
     * subscribleOnAddEditObservation splits the pair back into two callback arguments.
     */
    private val addEditObservation: PublishSubject<Pair<Boolean, NewsFeedBaseItemModel>> = PublishSubject.create()
    private val bringSpeed: PublishSubject<Unit> = PublishSubject.create()
    private val settingsChanged: PublishSubject<Unit> = PublishSubject.create()

    override fun notifyObservationCreated(message: String) = observationCreated.onNext(message)

    override fun notifyObservationUpdated() = observationUpdated.onNext(true)

    /**
     * Pushes false into the same subject that notifyObservationUpdated fills with true. A single
     * subscribeOnObservationUpdated callback sees both kinds of call and has to branch on the
     * flag.
     */
    override fun notifyObservationDataUpdate(message: String) = observationUpdated.onNext(false)

    override fun notifyObservationDeleted() = observationDeleted.onNext(Unit)

    override fun notifyObservationStatusChanged() = observationStatusChanged.onNext(Unit)

    /**
     * Assessment and two-year assessment events use separate subjects, so a subscriber to one
     * never hears the other.
     */
    override fun notifyAssessmentCreated(message: String) = assessmentCreated.onNext(message)

    override fun notifyTwoYearAssessmentCreated(message: String) = twoYearAssessmentCreated.onNext(message)

    override fun notifyAddEditObservationObservable(isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) =
        addEditObservation.onNext(isNewPost to newsFeedBaseItemModel)

    override fun notifyBringSpeed() = bringSpeed.onNext(Unit)

    override fun notifyChildDevelopmentSettingsChanged() = settingsChanged.onNext(Unit)

    /**
     * Each subscribe call adds an independent subscription. Registering the same callback twice
     * makes it run twice per event until both Disposables are disposed.
     */
    override fun subscribeOnObservationCreated(onObservationCreated: (message: String) -> Unit): Disposable =
        observationCreated.subscribe { onObservationCreated(it) }

    override fun subscribeOnObservationUpdated(onObservationUpdated: (refresh: Boolean) -> Unit): Disposable =
        observationUpdated.subscribe { onObservationUpdated(it) }

    /**
     * Unit-valued subjects carry no payload, so these callbacks take no arguments and only react
     * to the event happening.
     */
    override fun subscribeOnObservationDeleted(onObservationDeleted: () -> Unit): Disposable =
        observationDeleted.subscribe { onObservationDeleted() }

    override fun subscribeOnObservatoinStatusChanged(onObservationStatusChanged: () -> Unit): Disposable =
        observationStatusChanged.subscribe { onObservationStatusChanged() }

    override fun subscribeOnAssessmentCreated(onAssessmentCreated: (message: String) -> Unit): Disposable =
        assessmentCreated.subscribe { onAssessmentCreated(it) }

    override fun subscribeOnTwoYearAssessmentCreated(onTwoYearAssessmentCreated: (message: String) -> Unit): Disposable =
        twoYearAssessmentCreated.subscribe { onTwoYearAssessmentCreated(it) }

    override fun subscribeOnDraftCreated(onDraftCreated: () -> Unit): Disposable =
        draftCreated.subscribe { onDraftCreated() }

    /**
     * The flag and item arrive in the order they were passed to
     * notifyAddEditObservationObservable.
     */
    override fun subscribleOnAddEditObservation(
        onAddEditObservation: (isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) -> Unit
    ): Disposable = addEditObservation.subscribe { onAddEditObservation(it.first, it.second) }

    override fun subscribeOnBringSpeed(onBringSpeed: () -> Unit): Disposable = bringSpeed.subscribe { onBringSpeed() }

    override fun subscribeOnChilcDevelopmentSettingsChanged(onSettingsChanged: () -> Unit): Disposable =
        settingsChanged.subscribe { onSettingsChanged() }
}
