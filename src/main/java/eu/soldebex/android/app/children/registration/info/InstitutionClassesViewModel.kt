/*
 * Holds the class selection for the classes bottom sheet. onClassSelected sets the selection flag
 * on each item of the list it is given, republishes that same list through classesLiveData and
 * passes the chosen class to IRegistrationInfoPublisher. start ignores its arguments. The nested
 * factory builds the view model with its dependencies.
 */
package eu.soldebex.android.app.children.registration.info

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstitutionClassesViewModel constructor(application: Application,
                                              permissionsManager: IPermissionsManager,
                                              sessionManager: ISessionManager,
                                              stringProvider: IStringProvider,
                                              private val registrationInfoPublisher: IRegistrationInfoPublisher)
    : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    var classesLiveData: MutableLiveData<List<InstitutionClassModelView>> = MutableLiveData()

    override fun start(args: Map<String, Any>) {}

    fun onClassSelected(selectedClass: InstitutionClassModelView, classes: List<InstitutionClassModelView>) {
        // map is used here only for its side effect: each item's isSelected is overwritten in
        // place with whether it equals selectedClass. For [A, B, C] with B selected, the flags
        // become false, true, false. If no item equals B, all flags are false; if several items
        // equal it, all of those are true.
        classes.map { it.isSelected = selectedClass == it }
        // Posts the same list instance it received. postValue can be called from any thread, and
        // observers receive the value on the main thread.
        classesLiveData.postValue(classes)
        // The publisher is notified on every call, even when the selection has not changed.
        registrationInfoPublisher.notifyClassSelected(selectedClass)
    }

    class InstitutionClassesViewModelFactory constructor(private val application: Application,
                                                         private val permissionsManager: IPermissionsManager,
                                                         private val sessionManager: ISessionManager,
                                                         private val stringProvider: IStringProvider,
                                                         private val registrationInfoPublisher: IRegistrationInfoPublisher) : ViewModelProvider.Factory {

        /**
         * Returns a new instance when the requested class is InstitutionClassesViewModel or a
         * supertype of it, as isAssignableFrom checks. Any other class throws
         * IllegalArgumentException. The cast to T is unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(InstitutionClassesViewModel::class.java)) {
                InstitutionClassesViewModel(application, permissionsManager, sessionManager, stringProvider, registrationInfoPublisher) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
