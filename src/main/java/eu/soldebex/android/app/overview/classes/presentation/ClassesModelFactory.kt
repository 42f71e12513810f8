/*
 * Supplies ClassesViewModel instances to the ViewModelProvider machinery. The factory is built
 * once with every collaborator the view model needs, and each create call passes them through in
 * the constructor's positional order. It keeps no state beyond those references, so every view
 * model it creates shares the same dependency instances.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.classes.IInstitutionOverViewObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassesModelFactory(
	private val application: Application,
	private val sessionManager: ISessionManager,
	private val permissionsManager: IPermissionsManager,
	private val stringProvider: IStringProvider,
	private val loadClasses: SingleUseCase<List<ClassModel>, Params>,
	private val modelMapper: ModelMapper<ClassModel, ClassView>,
	private val statusUpdatedObservable: IStatusUpdatedObservable,
	private val editChildViewObservable: IEditChildObservable,
	private val childStateObservable: IChildStateObservable,
	private val dateFormatter: DateFormatter,
	private val institutionOverViewObservable: IInstitutionOverViewObservable
) : ViewModelProvider.Factory {

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// isAssignableFrom passes for ClassesViewModel and for any of its supertypes, so a request
		// for ViewModel itself also gets a ClassesViewModel. Because generics are erased, the cast
		// to T cannot be checked at run time, which is why the warning is suppressed.
		if (modelClass.isAssignableFrom(ClassesViewModel::class.java)) {
			@Suppress("UNCHECKED_CAST")
			return ClassesViewModel(
				application,
				sessionManager,
				permissionsManager,
				stringProvider,
				loadClasses,
				modelMapper,
				statusUpdatedObservable,
				editChildViewObservable,
				childStateObservable,
				dateFormatter,
				institutionOverViewObservable
			) as T
		}
		// Any other requested class ends here, so the factory serves exactly one view model type.
		throw IllegalArgumentException("Unknown view model class")
	}
}
