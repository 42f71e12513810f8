/*
 * Shows one child's contacts as a paged list with a skeleton placeholder, an add button and
 * per-row actions, all driven by LiveData from ChildContactsViewModel. onCreate reads the child
 * and its sensitive data from the arguments, gets the view model and ChildContactsFlow from Kodein
 * factories, registers every observer, then calls start() and loadContacts with the child's id.
 * initView wires the RecyclerView, paging, the add button and the skeleton. Row taps and menu
 * actions go to the view model. It answers with navigation events, which the flow opens either as
 * a new screen or, on tablets, inside contact_details_fragment_container.
 */
package eu.soldebex.android.app.children.contact.list.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.domain.entities.ChildrenSensitiveData

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.contact.list.flow.ChildContactsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.startDialAction
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ContactView

import org.kodein.di.generic.factory

/**
 * A [Fragment] subclass that displays a list of Child's Contacts.
 */
class ChildContactsFragment : BaseFragment() {

  /**
   * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads them
   * back.
   */
  companion object {
    private const val ARG_CHILD = "arg_child"
    private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"

    /**
     * Creates the fragment with its required args.
     *
     * @param child the child the contacts are assigned to.
     * @param childSensitiveData the childSensitiveData to be used for initialization.
     * @return [ChildContactsFragment]
     */
    fun newInstance(child: ChildModelView, childSensitiveData: ChildrenSensitiveData) =
        ChildContactsFragment()
            .apply {
              // Both values go in as parcelables under the keys that onCreate reads with
              // getParcelable.
              setArgs(ARG_CHILD to child, ARG_SENSITIVE_DATA to childSensitiveData)
            }
  }

  private lateinit var viewModel: ChildContactsViewModel

  /**
   * Kodein factories: the view model is built from this fragment and the flow from the hosting
   * activity, each once in onCreate.
   */
  private val viewModelProvider by factory<Fragment, ChildContactsViewModel>()
  private val flowProvider by factory<BaseActivity, ChildContactsFlow>()

  private lateinit var flow: ChildContactsFlow
  private lateinit var skeletonRecycleScreen: RecyclerViewSkeletonScreen

  override fun getBaseViewModel(): BaseViewModel = viewModel

  /**
   * The adapter starts empty. Its callbacks are row click, more-menu click, then two dial actions:
   * the first dials mobileNumber and the second phoneNumber.
   */
  private val contactsAdapter: ChildContactsAdapter = ChildContactsAdapter(emptyList(),
      this::onContactClick,
      this::onMoreClick,
      {
        startDialAction(it.mobileNumber)
      }, {
    startDialAction(it.phoneNumber)
  })
  /**
   * Defaults keep these fields non-null before onCreate runs or when an argument is missing.
   */
  private var child: ChildModelView = ChildModelView()
  private var childSensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()
  private var childId: String = ""


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel = viewModelProvider(this)

    // A missing argument falls back to a new empty instance, so childId then comes from a default
    // ChildModelView.
    child = arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()
    childSensitiveData = arguments?.getParcelable(ARG_SENSITIVE_DATA)
        ?: ChildrenSensitiveData()
    childId = child.id

    // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
    flow = flowProvider(activity as BaseActivity)

    // All observers are registered before start() and loadContacts, so they are in place when the
    // view model begins emitting.
    viewModel.observeLoadingVisible(this)
    viewModel.observerError(this)
    viewModel.observeNavigationEvent(this)
    observeCanEditContacts(viewModel, this)
    observeContacts(viewModel, this)
    observeContactsSelection(viewModel, this)
    observeDeleteContact(viewModel, this)
    observeOnAddButtonEnabled()

    viewModel.start()
    viewModel.loadContacts(childId)
  }


  override fun getLayoutResId(): Int = R.layout.fragment_child_contacts

  override fun initView(view: View) {
    requireView().findViewById<RecyclerView>(R.id.contacts_recycler_view).apply {
      layoutManager = verticalLayoutManager()
      addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
      adapter = contactsAdapter

      // Reaching the list end calls loadMoreContacts. setLoadMoreEnabled later marks that page as
      // complete or as the last one.
      contactsAdapter.setLoadMoreView(LoadingMoreIndicatorView())
      contactsAdapter.setEnableLoadMore(true)
      contactsAdapter.setOnLoadMoreListener({ viewModel.loadMoreContacts() },
          requireView().findViewById<RecyclerView>(R.id.contacts_recycler_view))

    }

    requireView().findViewById<FloatingActionButton>(R.id.add_contact_fab).setOnClickListener {

      // Tablets show the new-contact form in a child fragment container, while phones use the
      // flow's own navigation.
      if (isTablet()) {
        flow.showAddNewChildContactDetails(child, childFragmentManager,
            R.id.contact_details_fragment_container)
      } else {
        flow.showAddNewChildContactDetails(child)
      }
    }

    // Skeleton placeholder shows 10 rows until the first contacts list arrives and showContacts
    // hides it; if a list is already loaded, it is hidden at once.
    skeletonRecycleScreen = requireView().findViewById<RecyclerView>(R.id.contacts_recycler_view).getRecyclerSkeleton(
        contactsAdapter,
        R.layout.layout_child_contact_list_skeleton_item, 10)
    if (viewModel.contactsLiveData.value != null) skeletonRecycleScreen.hide()

  }

  override fun setLoadingIndicatorVisible(visible: Boolean) {
    requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
        .setLoading(visible)
  }

  /**
   * Ids 1 and 0 follow the same path and differ only in the boolean passed to showContact. The tag
   * must be a Pair of String and ContactView, and a null tag returns early. The destructured
   * childId only passes the type check, since showContact receives the child field.
   */
  override fun onNavigationEvent(event: NavigationEvent) {
    when (event.id) {
      1 -> {
        val (childId, contact) = event.tag as Pair<*, *>? ?: return
        if (childId is String && contact is ContactView) {
          if (!isTablet()) {
            flow.showContact(child, contact, true)
          } else {
            flow.showContact(child, contact, true, childFragmentManager,
                R.id.contact_details_fragment_container)
          }
        }
        return
      }

      0 -> {
        val (childId, contact) = event.tag as Pair<*, *>? ?: return
        if (childId is String && contact is ContactView) {
          if (!isTablet()) {
            flow.showContact(child, contact, false)
          } else {
            flow.showContact(child, contact, false, childFragmentManager,
                R.id.contact_details_fragment_container)
          }
        }
      }


    }
  }

 /**
  * Edit permission is handed straight to the adapter each time it changes.
  */
 private fun observeCanEditContacts(viewModel: ChildContactsViewModel, owner: LifecycleOwner) {
    viewModel.canEditChildContactsInfoLiveData.observe(owner,
        Observer(contactsAdapter::setEditEnabled))
  }

  private fun observeContacts(viewModel: ChildContactsViewModel, owner: LifecycleOwner) {
    viewModel.contactsLiveData.observe(owner, Observer { contacts ->
      showContacts(contacts)
    })

    // Later pages come in separately and are appended, while contactsLiveData replaces the whole
    // list.
    viewModel.moreContactsLiveData.observe(owner,
        Observer(this::showMoreContacts))
    viewModel.canLoadMoreLiveData.observe(owner,
        Observer(this::setLoadMoreEnabled))
  }

  private fun observeContactsSelection(viewModel: ChildContactsViewModel, owner: LifecycleOwner) {
    // A selection change redraws every row, because the adapter gets no positions.
    viewModel.contactSelectionChangedLiveData.observe(owner,
        Observer {
          contactsAdapter.notifyDataSetChanged()
        })
  }

  private fun observeDeleteContact(viewModel: ChildContactsViewModel, owner: LifecycleOwner) {

    // The pair carries the dialog message first and the item to delete second. deleteContact runs
    // only after the user confirms.
    viewModel.confirmDeleteContactLiveData.observe(owner,
        Observer {

          showConfirmDialog(message = it.first,
              listener = {
                viewModel.deleteContact(it.second)
              })
        })
    // The removal message is shown in a snackbar.
    viewModel.contactRemovedSuccessLiveData.observe(owner,
        Observer {
          showSnackbar(it)
        })
  }

  private fun showContacts(
      contacts: List<ContactView>) {
    // Any full list, even an empty one, also hides the skeleton placeholder.
    contactsAdapter.setNewData(contacts)
    skeletonRecycleScreen.hide()

 }

  private fun showMoreContacts(
      contacts: List<ContactView>) {
    contactsAdapter.addData(contacts)
  }

  private fun setLoadMoreEnabled(
      enabled: Boolean) {
    // For example, true calls loadMoreComplete so scrolling can request another page, and false
    // calls loadMoreEnd to stop paging.
    if (enabled) contactsAdapter.loadMoreComplete() else contactsAdapter.loadMoreEnd()
  }

  private fun onContactClick(contact: ContactView) {
    viewModel.onContactSelect(contact)
  }

  /**
   * The popup maps the delete and edit menu items to the view model, and any other item is
   * ignored.
   */
  private fun onMoreClick(view: View, contact: ContactView) {
    view.showMenuPopupWithIcon(R.menu.actions_menu) {
      when (it.itemId) {
        R.id.action_delete -> onDeleteContact(contact)
        R.id.action_edit -> onEditContact(contact)
      }
    }
  }

  private fun onEditContact(contact: ContactView) = viewModel.onEditContact(contact)

   private fun onDeleteContact(contact: ContactView) {
     viewModel.onDeleteContact(contact)

   }

  /**
   * The button is hidden when canAdd is false, since inVisible takes the negation. The callback
   * looks the button up through requireView, so it relies on the view existing when a value
   * arrives.
   */
  private fun observeOnAddButtonEnabled() {
    viewModel.canAddContactsLiveData.observe(this,
        Observer { canAdd ->
          requireView().findViewById<FloatingActionButton>(R.id.add_contact_fab).inVisible(
              !canAdd)
        })
  }
}
