/*
 * Relays child development filter choices between screens through one app-wide singleton. A caller
 * publishes an author, room, child or reset code, and each callback subscribed to that kind at
 * that moment receives it synchronously on the publisher's thread. Nothing is stored, so
 * subscribers must register before the matching notify call.
 */
package com.soldebex.domain.children.development.filter

import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object ChildDevelopmentFilterStateManager: IChildDevelopmentFilterStatePublisher, IChildDevelopmentFilterStateObservable {
    /**
     * A PublishSubject keeps no last value, so a subscriber added after a notify call never sees
     * that earlier selection.
     */
    private val authorSelectedObservable: PublishSubject<ObservationAuthor> = PublishSubject.create()
    private val roomSelectedObservable: PublishSubject<ClassModel> = PublishSubject.create()
    private val institutionChildObservable: PublishSubject<InstituteChild> = PublishSubject.create()
    private val resetFilterObservable: PublishSubject<Int> = PublishSubject.create()

    override fun notifyAuthorSelected(author: ObservationAuthor) {
        authorSelectedObservable.onNext(
            author
        )
    }

    /**
     * The caller must dispose the returned handle, because otherwise the singleton subject keeps
     * the callback, and everything it captures, alive for the life of the process.
     */
    override fun subscribeOnAuthorSelected(onAuthorSelected: (author: ObservationAuthor) -> Unit): Disposable {
        return authorSelectedObservable.subscribe{
            onAuthorSelected(it)
        }
    }

    override fun notifyRoomSelected(room: ClassModel) {
        roomSelectedObservable.onNext(
            room
        )
    }

    override fun subscribeOnRoomSelected(onRoomSelected: (room: ClassModel) -> Unit): Disposable {
        return roomSelectedObservable.subscribe{
            onRoomSelected(it)
        }
    }

    override fun notifyChildSelected(child: InstituteChild) {
        institutionChildObservable.onNext(child)
    }

    override fun subscribeOnChildSelected(onChildSelected: (child: InstituteChild) -> Unit): Disposable {
        return institutionChildObservable.subscribe{
            onChildSelected(it)
        }
    }

    /**
     * The Int is passed through unchanged, and its meaning is agreed between publishers and
     * subscribers.
     */
    override fun notifyResetFilterSelected(filter: Int) {
        this.resetFilterObservable.onNext(filter)
    }

    override fun subscribeOnFilterReset(onFilterResetSelected: (filter: Int) -> Unit): Disposable {
        return resetFilterObservable.subscribe{
            onFilterResetSelected(it)
        }
    }
}
