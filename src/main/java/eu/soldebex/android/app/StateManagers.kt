/*
 * Three singleton event buses pass edits between screens: a notify call pushes a value into a
 * private PublishSubject, and each subscribe call wraps a callback around that subject. These
 * objects live as long as the process, so each caller must dispose the Disposable it gets back, or
 * its callback keeps firing after its screen is gone.
 */
package eu.soldebex.android.app

import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.children.IEditChildViewPublisher
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.groups.IGroupStatusPublisher
import com.soldebex.domain.main.MainActivityStateObservable
import com.soldebex.domain.main.MainActivityStatePublisher

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide buses; subscribers only see what is published after they subscribe.
 */
object EditChildStateManager : IEditChildViewPublisher, IEditChildObservable {

    private val childEdited: PublishSubject<String> = PublishSubject.create()
    private val childAdded: PublishSubject<ClassChild> = PublishSubject.create()

    override fun notifyChildProfileEditedState(childId: String) = childEdited.onNext(childId)

    override fun notifyAddChildSuccess(child: ClassChild) = childAdded.onNext(child)

    override fun subscribeChildProfileEditedState(onChildProfileEdited: (String) -> Unit): Disposable =
        childEdited.subscribe { onChildProfileEdited(it) }

    /**
     * Uses the same childAdded subject as the model-taking subscription below, so one
     * notifyAddChildSuccess reaches both kinds of subscriber; this one drops the ClassChild.
     */
    override fun subscribeAddChildSuccess(onChildAdded: () -> Unit): Disposable =
        childAdded.subscribe { onChildAdded() }

    override fun subscribeAddChildWithModelSuccess(onChildAdded: (ClassChild) -> Unit): Disposable =
        childAdded.subscribe { onChildAdded(it) }
}

object MainActivityStateManager : MainActivityStatePublisher, MainActivityStateObservable {

    private val childrenAvailable: PublishSubject<Boolean> = PublishSubject.create()

    override fun notifyChildrenAvailableState(state: Boolean) = childrenAvailable.onNext(state)

    /**
     * Returns the subject itself typed as Observable, so the caller subscribes directly and owns
     * the resulting subscription.
     */
    override fun subscribeChildrenAvailableState(): Observable<Boolean> = childrenAvailable
}

object GroupStatusStateManager : IGroupStatusPublisher, IGroupStatusObservable {

    /**
     * Unit carries no data; subscribers learn only that a group was created.
     */
    private val groupCreatedSubject = PublishSubject.create<Unit>()
    private val groupMembersChangedSubject = PublishSubject.create<String>()

    override fun notifyGroupCreated() = groupCreatedSubject.onNext(Unit)

    override fun notifyGroupMembersChanged(groupId: String) = groupMembersChangedSubject.onNext(groupId)

    override fun subscribeOnGroupCreated(onGroupCreated: () -> Unit): Disposable =
        groupCreatedSubject.subscribe { onGroupCreated() }

    /**
     * The published groupId is not passed on, so every subscriber fires on a change to any group.
     */
    override fun subscribeGroupMembersChanged(onGroupMembersChanged: () -> Unit): Disposable =
        groupMembersChangedSubject.subscribe { onGroupMembersChanged() }
}
