/*
 * A single process-wide PublishSubject links whoever adds staff with the screens listening; each
 * notifyStaffAdded call emits one event.
 */
package eu.soldebex.android.app.employee.add.state

import com.soldebex.domain.employee.statemanager.IAddStaffStateObservable
import com.soldebex.domain.employee.statemanager.IAddStaffStatePublisher
import com.soldebex.domain.entities.ClassStaff
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Tells the screens that list staff that a staff member was added.
 */
object AddStaffStateManager : IAddStaffStatePublisher, IAddStaffStateObservable {

    private val staffAddedSubject = PublishSubject.create<Boolean>()

    override fun notifyStaffAdded(classStaff: ClassStaff?) {
        staffAddedSubject.onNext(true)
    }

    /**
     * PublishSubject replays nothing, so only additions after subscribing reach the callback; the
     * caller holds the Disposable.
     */
    override fun subscribeAddStaffState(onStaffAdded: () -> Unit): Disposable =
        staffAddedSubject.subscribe { onStaffAdded() }
}
