/*
 * Backs a searchable, paged list of class children that the user picks as export filter
 * recipients. The start, search and loadMoreRecipients methods all go through loadClassesChildren,
 * which sends the rooms, query and page to the use case. That method posts page 1 to
 * recipientsLiveData and later pages to moreRecipientsLiveData. Only the newest request may update
 * state. Selection is a toggled list of SelectedRecipientModel, kept apart from the loaded rows.
 * It marks rows as they load and is handed to exportFilterPublisher when the user finishes.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.LoadClassesChildrenParams
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.IExportFilterPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ExportFilterChildrenViewModel(
	application: Application,
	sessionManager: ISessionManager,
	permissionsManager: IPermissionsManager,
	stringProvider: IStringProvider,
	private val loadClassesChildrenUseCase: BaseSingleUseCase<List<ClassChild>, LoadClassesChildrenParams>,
	childRecipientViewMapper: UniModelMapper<in ClassChild, RecipientView>,
	selectedModelMapper: UniModelMapper<in RecipientView, SelectedRecipientModel>,
	private val exportFilterPublisher: IExportFilterPublisher,
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

	companion object {
		/**
		 * Sent unchanged as the last parameter of every children request.
		 */
		private const val CURRENT_WITHDRAWN_CHILDREN = "1,3"
	}

	private val childRecipientViewMapper: UniModelMapper<in ClassChild, RecipientView> = childRecipientViewMapper
	private val selectedModelMapper: UniModelMapper<in RecipientView, SelectedRecipientModel> = selectedModelMapper

	private var canLoadMore = false
	var roomsIds: String? = null
	val recipientsLiveData = MutableLiveData<List<RecipientView>>()
	val moreRecipientsLiveData = MutableLiveData<List<RecipientView>>()
	val recipientsEmptyLiveData = MutableLiveData<Boolean>()
	val canLoadMoreRecipientsLiveData = MutableLiveData<Boolean>()
	val selectedRecipientsLiveData = MutableLiveData<List<SelectedRecipientModel>>()

	private var selectedRecipients: MutableList<SelectedRecipientModel> = mutableListOf()
	private var query: String = ""
	private var currentPage: Int = 1
	private var latestRequestId: Int = 0

	override fun start(args: Map<String, Any>) {
		loadClassesChildren()
	}

	private fun loadClassesChildren() {
		this.setLoadingVisible(true)
		// Capturing the incremented counter lets callbacks recognise a superseded request: after
		// searching "a" (1) then "ab" (2), a late reply to request 1 is ignored.
		val requestId = ++latestRequestId

		val params = LoadClassesChildrenParams(roomsIds, query, currentPage, CURRENT_WITHDRAWN_CHILDREN)
		subscribeSingle(
			loadClassesChildrenUseCase.getSingle(params),
			{
				if (requestId != latestRequestId) return@subscribeSingle
				setLoadingVisible(false)
				val items = mapRecipients(it)
				// Page 1 means a fresh list after start or search, while later pages go to a
				// separate stream.
				if (currentPage == 1) {
					recipientsLiveData.postValue(items)
				} else {
					moreRecipientsLiveData.postValue(items)
				}

				// An empty later page only ends paging, and the empty state is shown only when the
				// first page has no rows.
				recipientsEmptyLiveData.postValue(items.isEmpty() && currentPage == 1)
				handlePaging(items)
			},
			{
				if (requestId != latestRequestId) return@subscribeSingle
				setLoadingVisible(false)
				// Errors clear the loader but leave the page and paging flag unchanged, so
				// loadMoreRecipients asks for the same page again.
				notifyErrorObserver(getErrorMessage(it), 0)
			}
		)
	}

	private fun handlePaging(data: List<RecipientView>) {
		// Paging goes on until a page comes back empty: page 1 with 20 rows moves currentPage to
		// 2, then an empty page 2 sets canLoadMore false and leaves currentPage at 2.
		canLoadMore = data.isNotEmpty()
		canLoadMoreRecipientsLiveData.postValue(canLoadMore)
		if (canLoadMore) {
			currentPage += 1
		}
	}

	fun loadMoreRecipients() {
		if (canLoadMore) {
			loadClassesChildren()
		}
	}

	fun search(q: String) {
		// reset blanks the query, which is then replaced with the trimmed one, so search("  Ann ")
		// loads page 1 for "Ann".
		reset()
		query = q.trim()
		loadClassesChildren()
	}

	private fun reset() {
		query = ""
		currentPage = 1
		canLoadMore = false
	}

	fun onItemSelected(item: RecipientView) {
		onItemSelectionChanged(mapFromWith(item, selectedModelMapper))
	}

	fun onItemUnselected(item: SelectedRecipientModel) {
		onItemSelectionChanged(item)
	}

	private fun onItemSelectionChanged(item: SelectedRecipientModel) {
		// Toggles by equality of SelectedRecipientModel, so selecting an item that is already
		// selected removes it.
		if (selectedRecipients.contains(item)) {
			selectedRecipients.remove(item)
		} else {
			selectedRecipients.add(item)
		}

		selectedRecipientsLiveData.postValue(selectedRecipients)
	}

	/**
	 * Publishes the list passed in, not the internal selection.
	 */
	fun onDoneClicked(items: List<SelectedRecipientModel>) {
		exportFilterPublisher.notifyOnChildrenChanged(items)
	}

	fun setSelectedItems(selectedItems: List<SelectedRecipientModel>) {
		// Copies the given list so later toggles do not change the caller's list.
		selectedRecipients = selectedItems.toMutableList()
		selectedRecipientsLiveData.postValue(selectedRecipients)
	}

	private fun mapRecipients(recipients: List<ClassChild>): List<RecipientView> {
		// Rows are changed in place to carry their selection state, so rows loaded after a
		// selection come back marked.
		return mapFromWith(recipients, childRecipientViewMapper).map { recipient ->
			recipient.apply {
				isSelected = isSelected(recipient)
			}
		}
	}

	private fun isSelected(item: RecipientView): Boolean {
		// The row id is converted with toInt before comparison, and the id list is rebuilt for
		// each row.
		return item.id.toInt() in selectedRecipients.map { it.id }
	}

	class Factory(
		private val application: Application,
		private val sessionManager: ISessionManager,
		private val permissionsManager: IPermissionsManager,
		private val stringProvider: IStringProvider,
		private val loadClassesChildrenUseCase: BaseSingleUseCase<List<ClassChild>, LoadClassesChildrenParams>,
		childRecipientViewMapper: UniModelMapper<in ClassChild, RecipientView>,
		selectedModelMapper: UniModelMapper<in RecipientView, SelectedRecipientModel>,
		private val exportFilterPublisher: IExportFilterPublisher,
	) : ViewModelProvider.Factory {

		private val childRecipientViewMapper: UniModelMapper<in ClassChild, RecipientView> = childRecipientViewMapper
		private val selectedModelMapper: UniModelMapper<in RecipientView, SelectedRecipientModel> = selectedModelMapper

		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel?> create(modelClass: Class<T>): T {
			// Builds only this view model, passing the held dependencies through, and throws for
			// any other class requested.
			if (modelClass.isAssignableFrom(ExportFilterChildrenViewModel::class.java)) {
				return ExportFilterChildrenViewModel(
					application,
					sessionManager,
					permissionsManager,
					stringProvider,
					loadClassesChildrenUseCase,
					childRecipientViewMapper,
					selectedModelMapper,
					exportFilterPublisher,
				) as T
			}

			throw IllegalArgumentException("Unknown view model class")
		}
	}
}
