/*
 * Offers three options for one list and loads the chosen document. The caller sets listsID before
 * onOptionClicked, and loadOptions posts the option models with localized labels. onOptionClicked
 * maps the option to a document type, requests that document, and routes the result. Viewing goes
 * to viewDocumentLiveData and also sets pdfDocumentURL, while both share options go to
 * downloadPDFLiveData. start does nothing.
 */
package eu.soldebex.android.app.lists.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionListsDocumentModel
import com.soldebex.domain.lists.LoadInstitutionListsDocumentParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ListsOptionsModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The options of one institution list: view it as PDF, or share it as PDF or CSV.
 */
class ListsOptionsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadListsDocument: BaseSingleUseCase<InstitutionListsDocumentModel, LoadInstitutionListsDocumentParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val optionsLivaData = MutableLiveData<List<ListsOptionsModel>>()
    val viewDocumentLiveData = MutableLiveData<InstitutionListsDocumentModel>()
    val downloadPDFLiveData = MutableLiveData<InstitutionListsDocumentModel>()

    /**
     * Sent as the list id of every document request. It stays empty until the caller sets it.
     */
    var listsID = ""
    var listName = ""
    /**
     * Set only by a successful view-PDF request.
     */
    var pdfDocumentURL = ""

    override fun start(args: Map<String, Any>) {}

    /**
     * Labels are resolved with getString on each call, so they follow the strings current at that
     * moment.
     */
    fun loadOptions() {
        optionsLivaData.postValue(listOf(
            ListsOptionsModel(OPTION_VIEW_PDF, getString(R.string.view_pdf)),
            ListsOptionsModel(OPTION_SHARE_PDF, getString(R.string.share_pdf)),
            ListsOptionsModel(OPTION_SHARE_CSV, getString(R.string.share_csv))
        ))
    }

    fun onOptionClicked(optionID: Int) {
        // Only OPTION_SHARE_CSV asks for CSV, and every other id, unknown ones included, asks for
        // PDF. For example, option 1 requests type 0 and option 2 requests type 1.
        val documentType = if (optionID == OPTION_SHARE_CSV) DOCUMENT_TYPE_CSV else DOCUMENT_TYPE_PDF
        setLoadingVisible(true)
        subscribeSingle(loadListsDocument.getSingle(LoadInstitutionListsDocumentParams(listsID, documentType)), {
            setLoadingVisible(false)
            // Every result other than the view option goes to downloadPDFLiveData, so its observer
            // can receive a CSV document too.
            if (optionID == OPTION_VIEW_PDF) {
                pdfDocumentURL = it.url
                viewDocumentLiveData.postValue(it)
            } else {
                downloadPDFLiveData.postValue(it)
            }
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * The option ids travel in ListsOptionsModel from loadOptions and come back through
     * onOptionClicked. The document types are the values sent in the request params.
     */
    companion object {
        const val OPTION_VIEW_PDF = 0
        const val OPTION_SHARE_PDF = 1
        const val OPTION_SHARE_CSV = 2
        private const val DOCUMENT_TYPE_PDF = 0
        private const val DOCUMENT_TYPE_CSV = 1
    }
}
