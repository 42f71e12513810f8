/*
 * Loads curriculum examples for the category, sub-category and age band held in the public ID
 * fields, then posts them to the view through LiveData. Each link's expanded state lives on the
 * ProgramGroupLink objects themselves, which are changed in place. Callers must set the IDs before
 * start, because loading reads them only at that moment. Each click handler flips those flags and
 * then posts a signal. The signal tells the view whether to redraw one row or the whole list, and
 * whether the expand-all arrow should show the all-expanded state.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.LoadCurriculumExamplesParams
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ProgramExamplesViewModel(application: Application,
                               sessionManager: ISessionManager,
                               permissionManager: IPermissionsManager,
                               stringProvider: IStringProvider,
                               private val loadProgramExamples: BaseSingleUseCase<CurriculumExamplesModel, LoadCurriculumExamplesParams>) :
    BaseViewModel(application, sessionManager, permissionManager, stringProvider) {

    /**
     * The first three IDs form the query; linkID, when set, picks the one link to expand and
     * scroll to after loading.
     */
    var categoryID: String? = null
    var subCategoryID: String? = null
    var ageBandID: String? = null
    var linkID: String? = null

    var programExamplesLiveData = MutableLiveData<CurriculumExamplesModel>()
    /**
     * Carries the adapter position of the single row whose expanded flag changed.
     */
    var notifyItemChangedLiveData = MutableLiveData<Int>()
    var scrollToPositionLiveData = MutableLiveData<Int>()
    var notifyDataSetChangedLivData = MutableLiveData<Boolean>()
    var isAllExpandedLiveData = MutableLiveData<Boolean>()

    /**
     * The args map is ignored, and only the ID fields set beforehand shape the request.
     */
    override fun start(args: Map<String, Any>) {
        loadProgramExamples()
    }

    private fun loadProgramExamples() {
        setLoadingVisible(true)
        subscribeSingle(
            loadProgramExamples.getSingle(LoadCurriculumExamplesParams(categoryID, subCategoryID, ageBandID)),
            {
                setLoadingVisible(false)
                // Scrolls to the top unless a link was preselected; then only that link is expanded
                var position = 0
                if (linkID.isNotNull()) {
                    val data = it.links
                    // If no link has that ID, indexOfFirst returns -1, and that -1 is posted as
                    // the scroll position; the loop below then collapses every link.
                    position = data.indexOfFirst { link -> link.id == linkID }
                    data.forEach { it.isExpanded = (it.id == linkID) }
                }
                // Runs before the data is posted, so the arrow state matches the expand flags set
                // just above.
                checkArrows(it.links)
                programExamplesLiveData.postValue(it)
                scrollToPositionLiveData.postValue(position)
            },
            {
                setLoadingVisible(false)
                // The error is shown with code 0, and no data is posted, so the list keeps its
                // previous contents.
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Flips the flag on the shared model object, so the adapter reads the new state when that one
     * row is rebound.
     */
    fun onItemClicked(linksList: List<ProgramGroupLink>, position: Int) {
        val model = linksList[position]
        model.isExpanded = !model.isExpanded
        notifyItemChangedLiveData.postValue(position)
    }

    fun onExpandCollapseClicked(data: List<ProgramGroupLink>) {
        // Example: with three links, one collapsed, all three become expanded, and only a fully
        // expanded list collapses. An empty list counts as all expanded, so nothing changes and
        // true is posted.
        if (!data.all { it.isExpanded }) {
            data.forEach {
                it.isExpanded = true
            }
        } else {
            data.forEach {
                it.isExpanded = false
            }
        }
        checkArrows(data)
        notifyDataSetChangedLivData.postValue(true)
    }

    fun checkArrows(data: List<ProgramGroupLink>) {
        // Posts true when every link is expanded, and also when the list is empty.
        isAllExpandedLiveData.postValue(data.all { it.isExpanded })
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadProgramExamples: BaseSingleUseCase<CurriculumExamplesModel, LoadCurriculumExamplesParams>) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(viewModel: Class<T>): T {
            // Builds the view model from the dependencies held in the factory; requesting any
            // other class throws.
            if (viewModel.isAssignableFrom(ProgramExamplesViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ProgramExamplesViewModel(application, sessionManager, permissionManager, stringProvider, loadProgramExamples) as T
            }
            throw IllegalArgumentException("Unknow View Model")
        }
    }
}
