/*
 * Builds ViewEmployeeDetailsViewModel for a ViewModelProvider, keeping every dependency as a
 * constructor property and passing them all through in create. The factory holds no other state,
 * so each create call that passes the class check returns a new view model that shares the same
 * injected use cases, mappers and publishers. Any other requested class ends in an
 * IllegalArgumentException.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.main.MainActivityStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Four parameters have the type ObservableUseCase<UploadInfo>: uploadPhoto, uploadPhotoUseCase,
 * uploadVideo and uploadDocument. Because of this, the compiler cannot tell them apart when they
 * are wired in or forwarded.
 */
class ViewEmployeeDetailsViewModelFactory(private val application: Application,
										  private val sessionManager: ISessionManager,
										  // Manager
										  private val permissionsManager: IPermissionsManager,
										  // Language
										  private val stringProvider: IStringProvider,
										  private val loadEmployeeDetails: BaseSingleUseCase<EmployeeModel>,
										  private val loadClasses: SingleUseCase<List<ClassModel>, Params>,
										  private val uploadPhoto: ObservableUseCase<UploadInfo>,
										  // Map
										  private val employeeModelMapper: ModelMapper<EmployeeModelView, EmployeeModel>,
										  private val classesViewModelMapper: ModelMapper<ClassModel, ClassView>,
										  private val dateFormatter: DateFormatter,
										  // State Managment
										  private val editEmployeeViewPublisher: IEditEmployeeViewPublisher,
										  private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
										  private val mainActivityStatePublisher: MainActivityStatePublisher,
										  private val checkVacationsLapping: com.soldebex.domain.base.SingleUseCase<VacationsOverlappingModel>,
										  private val cancelChildVacation: com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, CancelVacationParams>,
										  private val employeeRecipientModelMapper: ModelMapper<EmployeeModelView, RecipientView>,

										  private val preCheckinSurveyUseCase: com.soldebex.domain.base.v2.BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>,

										  private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
	                                      private val uploadVideo: ObservableUseCase<UploadInfo>,
	                                      private val uploadDocument: ObservableUseCase<UploadInfo>,
	                                      private val userStateObservable: IUserStateObservable,
) : ViewModelProvider.Factory {

    // ViewModelProvider calls this with the requested class, and it returns a fresh instance on
    // every accepted call because nothing is cached here.
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes for ViewEmployeeDetailsViewModel itself and for any of its
        // supertypes, so asking for ViewModel::class.java also yields a
        // ViewEmployeeDetailsViewModel. An unrelated ViewModel subclass fails the check and
        // reaches the throw.
        if (modelClass.isAssignableFrom(ViewEmployeeDetailsViewModel::class.java)) {
            // Arguments go by position into the view model constructor, in an order that differs
            // from this class's parameters: userStateObservable comes before uploadPhotoUseCase,
            // uploadVideo and uploadDocument. Swapping any of the same-typed upload use cases
            // still compiles but wires the wrong upload. The cast to T holds because the check
            // above guarantees the new instance is a modelClass.
            @Suppress("UNCHECKED_CAST")
            return ViewEmployeeDetailsViewModel(application,
	            sessionManager, permissionsManager, stringProvider, loadEmployeeDetails,
					loadClasses, uploadPhoto, employeeModelMapper, classesViewModelMapper,
					dateFormatter, editEmployeeViewPublisher, editEmployeeViewObservable,
					mainActivityStatePublisher, checkVacationsLapping, cancelChildVacation, employeeRecipientModelMapper,
					preCheckinSurveyUseCase, userStateObservable,
					uploadPhotoUseCase,uploadVideo, uploadDocument) as T
        }
        // This is reached for any class the check rejects, and the exception propagates to the
        // caller of ViewModelProvider.
        throw IllegalArgumentException("Unknown view model class")
    }
}
