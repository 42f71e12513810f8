/*
 * Sending side of the employee edit screen's events. Each notify method has a subscribe
 * counterpart in IEditeEmployeeViewObservable, and the DI module hands this type to the
 * report-leave and roles view models.
 */
package eu.soldebex.android.app.employee.profile.state

import com.soldebex.domain.entities.EditEmployeeSuccessModel
import eu.soldebex.android.app.entities.ClassView

interface IEditEmployeeViewPublisher {

    fun notifyCancelEditButtonState(state: Boolean)

    fun notifyViewModeToggleState(state: Boolean)

    fun notifyEditEmployeeSuccess(editEmployeeSuccessModel: EditEmployeeSuccessModel)

    fun notifyPhotoSelectedState(state: Boolean)

    fun notifyEmployeeAvatarUploadSuccessState(state: String)

    fun notifyRegLastDateViewModeChanged(state: Boolean)

    fun notifyRegLastDateValidation(message: String)

    fun notifyEmployeeClassChangedSuccess(classModel: ClassView)

    fun notifyEmployeeStatusChanged(state: Boolean)
}
