/*
 * Validates a folder name typed by the user and asks the injected use case to create that folder
 * under the parent id set beforehand. setFolderParentId should be called before createFolder, or
 * an empty parent id is sent. Results go out through two PublishSubjects: one for a blank name and
 * one for the outcome of the request. Loading is shown while the request runs and hidden in both
 * the success and the error callback before the outcome is emitted.
 */
package eu.soldebex.android.app.documents.create.folder.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.documents.CreateInstitutionFolder
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Creates a folder with the entered name under the parent folder.
 */
class CreateInstitutionFolderViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val createFolder: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The only field a validation error can point at.
     */
    enum class InputField { FOLDER_NAME }

    /**
     * Emits (true, result message) on success and (false, error message) on failure; as a
     * PublishSubject it gives subscribers only events emitted after they subscribe.
     */
    private val createFolderObservable = PublishSubject.create<Pair<Boolean, String>>()
    private val validationErrorObservable = PublishSubject.create<Pair<InputField, String>>()
    /**
     * Stays empty until setFolderParentId is called and is sent to the use case unchanged.
     */
    private var folderParentId = ""

    override fun start(args: Map<String, Any>) {}

    fun setFolderParentId(folderParentId: String?) {
        // A null id is stored as an empty string.
        this.folderParentId = folderParentId.orEmpty()
    }

    fun getCreateFolderObservable(): Observable<Pair<Boolean, String>> = createFolderObservable

    fun getValidationErrorObservable(): Observable<Pair<InputField, String>> = validationErrorObservable

    fun createFolder(folderName: String) {
        // A name that is empty or only whitespace stops here, before loading is shown or any
        // request is made.
        if (folderName.isBlank()) {
            validationErrorObservable.onNext(InputField.FOLDER_NAME to getString(R.string.required_message))
            return
        }
        setLoadingVisible(true)
        // The name is trimmed before it is sent, so "  Reports " is created as "Reports".
        subscribeSingle(
            createFolder.getSingle(Params(
                CreateInstitutionFolder.PARAM_FOLDER_NAME to folderName.trim(),
                CreateInstitutionFolder.PARAM_FOLDER_PARENT to folderParentId
            )),
            {
                setLoadingVisible(false)
                createFolderObservable.onNext(true to it.message)
            },
            {
                setLoadingVisible(false)
                createFolderObservable.onNext(false to getErrorMessage(it))
            }
        )
    }
}
