/*
 * Runs a paged, searchable recipient picker for survey filters. `start` and `search` fetch page 1
 * through `searchRecipients`, and `loadMoreRecipients` fetches later pages. Results are mapped to
 * `RecipientView` with selection flags, then posted to separate LiveData for the first page and
 * for appended pages. The selection lives in `selectedRecipients`: item callbacks toggle it, each
 * change is republished, and `onDoneClicked` hands a list to `surveyFilterPublisher`. `query`,
 * `currentPage` and `canLoadMore` are shared paging state that `handlePaging` advances and
 * `search` resets.
 */
package eu.soldebex.android.app.surveys.recipients

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SurveyRecipientsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchRecipients: SingleUseCase<List<Recipient>>,
    private val modelMapper: ModelMapper<Recipient, RecipientView>,
    private val selectedModelMapper: UniModelMapper<RecipientView, SelectedRecipientModel>,
    private val surveyFilterPublisher: ISurveyFilterPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Gets page-1 results, which replace the shown list, while moreRecipientsLiveData gets later
     * pages to append.
     */
    private val recipientsLiveData = MutableLiveData<List<RecipientView>>()
    private val moreRecipientsLiveData = MutableLiveData<List<RecipientView>>()
    /**
     * True only when page 1 comes back empty; a later empty page posts false.
     */
    private val recipientsEmptyLiveData = MutableLiveData<Boolean>()
    private val canLoadMoreRecipientsLiveData = MutableLiveData<Boolean>()
    private val selectedRecipientsLiveData = MutableLiveData<List<SelectedRecipientModel>>()

    private var selectedRecipients: MutableList<SelectedRecipientModel> = mutableListOf()

    private var query: String = ""
    /**
     * Holds the next page to request; only handlePaging moves it forward, after a non-empty
     * result.
     */
    private var currentPage: Int = 1
    private var canLoadMore: Boolean = false


    fun getRecipientsLiveData(): MutableLiveData<List<RecipientView>> {
        return recipientsLiveData
    }

    fun getMoreRecipientsLiveData(): MutableLiveData<List<RecipientView>> {
        return moreRecipientsLiveData
    }

    fun getRecipientsEmptyLiveData(): MutableLiveData<Boolean> {
        return recipientsEmptyLiveData
    }

    fun getCanLoadMoreRecipientsLiveData(): MutableLiveData<Boolean> {
        return canLoadMoreRecipientsLiveData
    }

    fun getSelectedRecipientsLiveData(): MutableLiveData<List<SelectedRecipientModel>> {
        return selectedRecipientsLiveData
    }

    /**
     * Loads with whatever query and page are stored at the time it is called.
     */
    override fun start(args: Map<String, Any>) {
        loadRecipients(query, currentPage)
    }

    /**
     * The parameters shadow the fields of the same name, so this call never changes paging state
     * itself.
     */
    fun loadRecipients(query: String, currentPage: Int) {
        setLoadingVisible(true)

        val params = Params(
                "query" to query,
                "type" to RecipientsSearchType.SURVEYS,
                "page" to currentPage,
                "all_recipients" to 1)

        subscribeSingle(
                single = searchRecipients.getSingle(params),
                onSuccess = { recipients ->
                    setLoadingVisible(false)

                    val items = recipients.mapRecipients()
                    if (currentPage == 1) {
                        recipientsLiveData.postValue(items)
                    } else {
                        moreRecipientsLiveData.postValue(items)
                    }

                    recipientsEmptyLiveData.postValue(items.isEmpty() && currentPage == 1)

                    handlePaging(items)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    /**
     * Paging stops at the first empty page. Example: page 1 returns 20 items, so canLoadMore is
     * true and currentPage becomes 2. Page 2 then returns none, so canLoadMore turns false and
     * currentPage stays 2.
     */
    private fun handlePaging(data: List<RecipientView>) {
        canLoadMore = data.isNotEmpty()
        canLoadMoreRecipientsLiveData.postValue(canLoadMore)

        if (canLoadMore) currentPage++
    }

    /**
     * Does nothing until a non-empty page has arrived and until a new search resets paging.
     */
    fun loadMoreRecipients() {
        if (canLoadMore) {
            loadRecipients(query, currentPage)
        }
    }

    fun search(q: String) {
        // reset clears query before the trimmed term is stored, so a new search always starts from
        // page 1 and its results go to recipientsLiveData.
        reset()
        query = q.trim()
        loadRecipients(query, currentPage)
    }

    private fun reset() {
        query = ""
        currentPage = 1
        canLoadMore = false
    }

    /**
     * Converts the list item into the selection model so it can be compared with, and stored
     * beside, entries from setSelectedItems.
     */
    fun onItemSelected(item: RecipientView) {
        val selectedRecipientItem = item.mapFromWith(selectedModelMapper)
        onItemSelectionChanged(selectedRecipientItem)
    }

    fun onItemUnselected(item: SelectedRecipientModel) {
        onItemSelectionChanged(item)
    }

    // Toggles the item in the selection
    private fun onItemSelectionChanged(item: SelectedRecipientModel) {
        // Toggles by equality of SelectedRecipientModel. Selecting an item already present removes
        // it, and unselecting an absent item adds it.
        if (selectedRecipients.contains(item))
            selectedRecipients.remove(item)
        else
            selectedRecipients.add(item)

        // Posts the same mutable list instance each time, not a snapshot.
        selectedRecipientsLiveData.postValue(selectedRecipients)
    }

    /**
     * Publishes the list passed in by the caller, not selectedRecipients.
     */
    fun onDoneClicked(items: List<SelectedRecipientModel>) {
        surveyFilterPublisher.notifyOnRecipientsChanged(items)
    }

    fun setSelectedItems(selectedItems: List<SelectedRecipientModel>) {
        // Copies into a new mutable list so later toggles don't change the caller's list. Items
        // already shown keep their old isSelected flags until they are mapped again.
        selectedRecipients = selectedItems.toMutableList()
        selectedRecipientsLiveData.postValue(selectedRecipients)
    }

    /**
     * Sets isSelected on every mapped item from the current selection, so results reloaded after a
     * selection change show it.
     */
    private fun List<Recipient>.mapRecipients(): List<RecipientView> {
        val mappedItems = this.mapFromWith(modelMapper)

        // Checking for selected items
        val mappedSelectedItems = mutableListOf<RecipientView>()

        mappedItems.forEach {
            val isItemSelected = isSelected(it)
            it.isSelected = isItemSelected // setting selection state to item
            mappedSelectedItems.add(it)
        }

        return mappedSelectedItems
    }

    private fun isSelected(item: RecipientView): Boolean {
        // Matches by id, turning the RecipientView id into an Int. The id list is rebuilt on each
        // call, once per mapped item.
        val selected = selectedRecipients.map { it.id }
        return selected.contains(item.id.toInt())
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val searchRecipients: SingleUseCase<List<Recipient>>,
        private val modelMapper: ModelMapper<Recipient, RecipientView>,
        private val selectedModelMapper: UniModelMapper<RecipientView, SelectedRecipientModel>,
        private val surveyFilterPublisher: ISurveyFilterPublisher
    ) : ViewModelProvider.Factory {
        /**
         * Builds the view model when the requested class is this one or one of its supertypes; any
         * other class throws.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SurveyRecipientsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SurveyRecipientsViewModel(application, sessionManager, permissionsManager, stringProvider,
                        searchRecipients, modelMapper, selectedModelMapper, surveyFilterPublisher) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
