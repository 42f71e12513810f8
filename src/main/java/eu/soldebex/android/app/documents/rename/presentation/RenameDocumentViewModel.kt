/*
 * Renames the folder or document described by renameModelView, which the caller must set before
 * renaming. The model's type picks one of two use cases, and each gets its parameters by key. A
 * document keeps the last extension of its current name, which is added back to the typed name. A
 * blank name emits a validation error, while the request result is emitted as (success, message)
 * on renameFolderObservable.
 */
package eu.soldebex.android.app.documents.rename.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.documents.RenameInstitutionDocument
import com.soldebex.domain.documents.RenameInstitutionFolder
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RenameInstitutionFolderDocumentModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Renames a folder or a document; a document keeps its extension, which the form does not show.
 */
class RenameDocumentViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val renameInstitutionFolderDocumentUseCase: BaseSingleUseCase<BaseResult>,
    private val renameInstitutionDocumentUseCase: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The only field a validation error can point at.
     */
    enum class InputField { RENAME_FIELD }

    /**
     * Emits (true, result message) on success or (false, error message) on failure, for folders
     * and documents alike.
     */
    val renameFolderObservable = PublishSubject.create<Pair<Boolean, String>>()
    val validationErrorObservable = PublishSubject.create<Pair<InputField, String>>()
    /**
     * While this is null, renameFolderOrDocument returns without doing anything.
     */
    var renameModelView: RenameInstitutionFolderDocumentModelView? = null

    override fun start(args: Map<String, Any>) {}

    fun renameFolderOrDocument(name: String) {
        // A missing model ends the call silently, before the name is validated.
        val model = renameModelView ?: return
        // A name that is empty or only whitespace stops here, before any request is made.
        if (name.isBlank()) {
            validationErrorObservable.onNext(InputField.RENAME_FIELD to getString(R.string.required_message))
            return
        }
        // The when statement covers both types, so a use case is always chosen.
        val single = when (model.type) {
            RenameInstitutionFolderDocumentModelView.Type.FOLDER -> renameInstitutionFolderDocumentUseCase.getSingle(Params(
                RenameInstitutionFolder.PARAM_FOLDER_ID to model.id,
                RenameInstitutionFolder.PARAM_FOLDER_NAME to name.trim(),
                RenameInstitutionFolder.PARAM_FOLDER_PARENT to model.parent
            ))
            RenameInstitutionFolderDocumentModelView.Type.DOCUMENT -> {
                // The text after the last dot of the current name, so "report.pdf" gives "pdf" and
                // "archive.tar.gz" gives "gz".
                val extension = model.name.substringAfterLast('.', "")
                // With "report.pdf", the input " final " is sent as "final.pdf"; a current name
                // with no dot sends the trimmed input unchanged.
                renameInstitutionDocumentUseCase.getSingle(Params(
                    RenameInstitutionDocument.PARAM_DOCUMENT_ID to model.id,
                    RenameInstitutionDocument.PARAM_DOCUMENT_NAME to if (extension.isEmpty()) name.trim() else "${name.trim()}.$extension",
                    RenameInstitutionDocument.PARAM_DOCUMENT_PARENT_ID to model.parent
                ))
            }
        }
        // Loading is shown only once validation has passed, and it is hidden in both callbacks.
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            renameFolderObservable.onNext(true to it.message)
        }, {
            setLoadingVisible(false)
            renameFolderObservable.onNext(false to getErrorMessage(it))
        })
    }
}
