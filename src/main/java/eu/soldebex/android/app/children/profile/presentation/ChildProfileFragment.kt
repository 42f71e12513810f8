/*
 * Shows one child's profile screen: a header with avatar, name, age and class, a pickup line, a
 * tab strip whose tabs swap child fragments into one container, and a speed-dial button of quick
 * actions. ChildProfileViewModel drives all of it: onCreate copies the arguments into fields and
 * the view model, registers LiveData observers and then calls start(), and each observer redraws
 * one part of the view. User input flows back the other way, from clicks, tab selection, the speed
 * dial and activity results into view-model calls, while dialogs open through ChildrenFlow. A tab
 * id from the arguments, or a document notification, decides which tab is selected first.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.clicks
import com.leinardi.android.speeddial.SpeedDialView
import com.soldebex.domain.entities.ChildProfileTab
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id.action_add_check_in
import eu.soldebex.android.app.R.id.action_add_check_out
import eu.soldebex.android.app.R.id.action_add_message
import eu.soldebex.android.app.R.id.action_add_sick
import eu.soldebex.android.app.R.id.action_add_vacation
import eu.soldebex.android.app.R.id.action_capture_photo
import eu.soldebex.android.app.R.id.action_upload_photo
import eu.soldebex.android.app.R.id.add_button
import eu.soldebex.android.app.R.id.child_age_and_class_text_view
import eu.soldebex.android.app.R.id.child_name_text_view
import eu.soldebex.android.app.R.id.child_profile_avatar_image_view
import eu.soldebex.android.app.R.id.child_profile_fragment_container
import eu.soldebex.android.app.R.id.child_profile_tabs_layout
import eu.soldebex.android.app.R.id.edit_photo_image_view
import eu.soldebex.android.app.R.id.edit_pickup_image_view
import eu.soldebex.android.app.R.id.nested_scroll_view
import eu.soldebex.android.app.R.id.pickup_text_view
import eu.soldebex.android.app.R.id.upload_loading_indicator
import eu.soldebex.android.app.R.id.upload_loading_layout
import eu.soldebex.android.app.children.about.presentation.ChildAboutFragment
import eu.soldebex.android.app.children.activities.ChildActivitiesFragment
import eu.soldebex.android.app.children.basic.profile.flow.ChildrenFlow
import eu.soldebex.android.app.children.contact.list.presentation.ChildContactsFragment
import eu.soldebex.android.app.children.development.childjourney.presentation.ChildJourneyFragment
import eu.soldebex.android.app.children.documents.ChildDocumentsFragment
import eu.soldebex.android.app.children.more.presentation.ChildMoreFragment
import eu.soldebex.android.app.children.profile.presentation.gallery.ChildGalleryMediaFragment
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError

import org.kodein.di.generic.factory

class ChildProfileFragment : BaseFragment() {
    /**
     * Kodein factory that builds the view model for a given fragment; onCreate calls it once with
     * this fragment.
     */
    private val viewModelProvider: (Fragment) -> ChildProfileViewModel by factory()

    /**
     * Factory for the navigation flow, bound to the host activity; the flow opens the pickup,
     * sick, vacation, message and survey dialogs.
     */
    private val flowProvider: (BaseActivity) -> ChildrenFlow by factory()

    /**
     * Set in onCreate; any use before that throws because the property is lateinit.
     */
    private lateinit var flow: ChildrenFlow

    override fun getLayoutResId(): Int = R.layout.fragment_child_profile

    override fun getNavTag(): String = "child_profile"

    /**
     * Assigned in onCreate, so getBaseViewModel and every observer depend on onCreate having run
     * first.
     */
    lateinit var viewModel: ChildProfileViewModel

    /**
     * Tab id from the arguments. When a document notification is present, showTabs overwrites it
     * with the documents tab's position in the list, so from then on it holds an index, not an id.
     */
    private var selectedTabId: Int? = null

    /**
     * This sub-tab id and the action below are only passed on to the More tab fragment.
     */
    private var selectedSubTabId: Int? = null

    /**
     * Non-null only when the screen was opened from a document notification; it forces the
     * documents tab and is handed to ChildDocumentsFragment.
     */
    private var documentNotificationModel: DocumentNotificationModel? = null

    private var action: String? = null

    /**
     * Starts as an empty default model and is replaced on every emission of
     * childPickupInfoLiveData; the pickup text and the edit-click handler both read it.
     */
    private var childPickupModelView: ChildPickupModelView = ChildPickupModelView()

    private var childId = ""
    private var institutionID = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before the arguments are written into it and before any
        // observer is registered.
        viewModel = viewModelProvider(this)
        // The cast throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        viewModel.childID = arguments?.getString(ARG_CHILD_ID) ?: ""
        institutionID = arguments?.getString(ARG_INSTITUTION_ID) ?: ""
        documentNotificationModel = arguments?.getParcelable(ARG_DOCUMENT_NOTIFICATION)
        // Bundle.getInt returns 0 for a missing key, so these two are null only when there are no
        // arguments at all.
        selectedTabId = arguments?.getInt(ARG_TAB_ID)
        selectedSubTabId = arguments?.getInt(ARG_SUB_TAB_ID)
        action = arguments?.getString(ARG_ACTION)

        // Every observer uses the fragment as lifecycle owner, so values are delivered only while
        // the fragment is at least started and observers are dropped when it is destroyed.
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        viewModel.observeNavigationEvent(this)
        viewModel.observeChildProfile(this)
        viewModel.observeCanEditChildProfile(this)
        viewModel.observeChildProfileTabs(this)
        viewModel.observeUploadPhoto(this)
        observeShowFabAddActionsLiveData()
        observeAddFabActionItemsLiveData()
        observeNavigationEvents()
        observeSendMessageLiveData()
        observePickupInfo()
        observeShowPickupInfo()
        observeEditPickupInfo()
        observeToOnSurveyDetailsFetched()
        // childID and institutionID are both assigned before start(), so they are in place when it
        // runs.
        viewModel.institutionID = institutionID
        viewModel.start()
        setHasOptionsMenu(true)
    }

    /**
     * Shows or hides the speed dial. When shown, it asks the view model to build the action items
     * with white and oslo grey colours; those items come back through addOptionsLiveData. If the
     * fragment has no context, no items are requested.
     */
    private fun observeShowFabAddActionsLiveData() {
        viewModel.showAddOptionsLiveData.observe(this) { canShow ->
            requireView().findViewById<SpeedDialView>(add_button).visible(canShow)
            if (canShow) {
                context?.let {
                    viewModel.loadAddActions(ContextCompat.getColor(it, R.color.white),ContextCompat.getColor(it,R.color.oslo_grey))
                }
            }
        }
    }

    /**
     * Replaces all speed dial items with the latest list. An empty list hides the button even when
     * showAddOptionsLiveData allowed it.
     */
    private fun observeAddFabActionItemsLiveData() {
        viewModel.addOptionsLiveData.observe(this) { items ->
            requireView().findViewById<SpeedDialView>(add_button).clearActionItems()
            requireView().findViewById<SpeedDialView>(add_button).addAllActionItems(items)
            requireView().findViewById<SpeedDialView>(add_button).visible(items.isNotEmpty())
        }
    }

    /**
     * Pickup info is fetched only when the user may see it; the result arrives through
     * childPickupInfoLiveData in observePickupInfo.
     */
    private fun observeShowPickupInfo() {
        viewModel.canViewChildPickupLiveData.observe(this) { visible ->
            requireView().findViewById<TextView>(pickup_text_view).visible(visible)
            if (visible) viewModel.loadChildPickUpInfo()
        }
    }

    /**
     * Only toggles the edit icon; its click handler is attached in loadChildPickUpSuccess.
     */
    private fun observeEditPickupInfo() {
        viewModel.canEditChildPickupLiveData.observe(this) { visible ->
            requireView().findViewById<ImageView>(edit_pickup_image_view).visible(visible)
        }
    }

    /**
     * Runs after each new pickup model arrives. An empty id means no pickup is set, so a prompt
     * string replaces the pickup text.
     */
    private fun loadChildPickUpSuccess() {
        if(childPickupModelView.id.isEmpty())
            requireView().findViewById<TextView>(pickup_text_view).text = getString(R.string.add_pickup_info)
        else
            requireView().findViewById<TextView>(pickup_text_view).text = childPickupModelView.pickupText
        // The dialog opens in add mode (editPickup = false) only when id, name and person id are
        // all blank; if any of them is filled in, it opens in edit mode. Both paths pass
        // isCheckedIn = true, unlike the PICK_UP_INFO navigation event.
        requireView().findViewById<ImageView>(edit_pickup_image_view).clicks().subscribe {
            if (childPickupModelView.id.isBlank() && childPickupModelView.name.isBlank() && childPickupModelView.person.id.isBlank())
                flow.showChildPickUpDialog(viewModel.child, childPickupModelView, editPickup = false, isCheckedIn = true)
            else
                flow.showChildPickUpDialog(viewModel.child, childPickupModelView, editPickup = true, isCheckedIn = true)
        }
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(edit_photo_image_view).setOnClickListener {
            onEditPhotoClick()
        }
        requireView().findViewById<TabLayout>(child_profile_tabs_layout).onTabSelected({
            onTabSelected(it)
        })
        // Each action item maps to one view-model call. Check-in starts with a survey check, which
        // continues in observeToOnSurveyDetailsFetched, then the CHECK_IN navigation event,
        // CheckInOutActivity and onActivityResult. Unknown ids only close the menu.
        requireView().findViewById<SpeedDialView>(add_button).setOnActionSelectedListener {
            when(it.id) {
                action_add_message -> viewModel.onSendMessageClicked()
                action_add_check_in -> viewModel.preCheckInSurveysCheck()
                action_add_check_out -> viewModel.onCheckOutChildActionClicked()
                action_add_sick -> viewModel.onSickReportActionClicked()
                action_add_vacation -> viewModel.onVacationReportActionClicked()
            }
            requireView().findViewById<SpeedDialView>(add_button).close()
            true
        }
        // Forwards scrolling only when the content has reached its bottom and the user is moving
        // down. Example: content 2000 px tall in an 800 px viewport sets a threshold of 1200, so a
        // move from scrollY 1190 to 1210 passes and sends dx 0, dy 20, while scrolling up never
        // passes.
        requireView().findViewById<NestedScrollView>(nested_scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v != null) {
                // The last child is the scrollable content, and its height sets the bottom edge.
                val child: View? = v.getChildAt(v.childCount - 1)
                if (child != null) {
                    if (scrollY >= child.measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                        onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                    }
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // These request codes match the ones passed to startActivityForResult in
        // observeNavigationEvents.
        if(requestCode == RC_CHILD_CHECK_IN){
            if(resultCode == Activity.RESULT_OK){
                viewModel.onChildCheckedIn()
            }else if(resultCode == 1000){
                // Check-in was refused because pickup info is missing
                viewModel.notifyPickupInfoRequired()
            }
        }else if(requestCode == RC_CHILD_CHECK_OUT){
            // For check-out only RESULT_OK is acted on; any other result changes nothing.
            if(resultCode == Activity.RESULT_OK){
                viewModel.onChildCheckedOut()
            }
        }else{
            // Any other request code goes to the base class, so its own results are still handled.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Turns view-model navigation events into screens. event.first picks the target and
     * event.second is the child, whose id and pickup requirement are passed on. Check-in and
     * check-out go through CheckInOutActivity for a result; the other events open dialogs.
     */
    private fun observeNavigationEvents() {
        viewModel.navigationEventObservable.observe(this) { event ->
            when(event.first){
                ChildProfileViewModel.NavigationEvent.CHECK_IN ->{
                    startActivityForResult(CheckInOutActivity.checkInIntent(requireContext(),event.second.id,event.second.isPickupRequired), RC_CHILD_CHECK_IN)
                }
                ChildProfileViewModel.NavigationEvent.CHECK_OUT -> {
                    startActivityForResult(CheckInOutActivity.checkOutIntent(requireContext(),event.second.id),RC_CHILD_CHECK_OUT)
                }
                ChildProfileViewModel.NavigationEvent.CHILD_SICK -> {
                    flow.showReportChildSickDialog(event.second)
                }
                ChildProfileViewModel.NavigationEvent.CHILD_VACATION -> {
                    flow.showReportChildVacationDialog(event.second)
                }
                ChildProfileViewModel.NavigationEvent.PICK_UP_INFO -> {
                    // A fresh empty pickup model, with editPickup and isCheckedIn both false,
                    // opens the dialog to add pickup info from scratch.
                    flow.showChildPickUpDialog(viewModel.child, ChildPickupModelView(), editPickup = false, isCheckedIn = false)
                }
            }
        }
    }

    private fun observeSendMessageLiveData() {
        viewModel.showSendMessageDialogLiveData.observe(this) {
            // Each emission opens the send-message dialog with the emitted value.
            flow.showSendMessage(it)
        }
    }

    /**
     * Errors reported through the base view model are shown as a dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        // Event ids are the child profile tab ids
        when (event.id) {
            // event.tag must be a ChildModelView or the cast throws; ids outside these seven are
            // ignored.
            ChildProfileTab.Ids.ACTIVITY -> showActivityTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.ABOUT -> showAboutTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.CONTACTS -> showContactsTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.MORE -> showMoreTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.MEDIA -> showMediaTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.DOCUMENTS -> showDocumentsTab(event.tag as ChildModelView)
            ChildProfileTab.Ids.JOURNEY -> showJourneyTab(event.tag as ChildModelView)
        }
    }

    private fun ChildProfileViewModel.observeChildProfile(owner: LifecycleOwner) {
        childLiveData.observe(owner) {
            // Each child update redraws the header.
            showChildInfo(it)
        }
    }

    private fun ChildProfileViewModel.observeCanEditChildProfile(owner: LifecycleOwner) {
        canEditChildProfileLiveData.observe(owner) {
            // Editing rights only toggle the edit-photo icon here.
            showEditPhoto(it)
        }
    }

    private fun ChildProfileViewModel.observeChildProfileTabs(owner: LifecycleOwner) {
        childProfileTabsLiveData.observe(owner) {
            showTabs(it)
        }
    }

    /**
     * Wires the photo upload. The selected photo replaces the avatar at once, the overlay layout
     * and its progress bar track the upload, and the success message appears as a snackbar.
     * showChildInfo draws into the same avatar view, so whichever update comes last stays visible.
     */
    private fun ChildProfileViewModel.observeUploadPhoto(owner: LifecycleOwner) {
        photoLiveData.observe(owner) {
            requireView().findViewById<ImageView>(child_profile_avatar_image_view).loadCircleCroppedImage(it, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large)
        }

        photoUploadLoadingVisibleLiveData.observe(owner) {
            requireView().findViewById<RelativeLayout>(upload_loading_layout).visible(it)
        }

        photoUploadProgressLiveData.observe(owner) {
            requireView().findViewById<ProgressBar>(upload_loading_indicator).progress = it
        }

        photoUploadSuccessLiveData.observe(owner) {
            showSnackbar(it)
        }
    }

    /**
     * Stores the model before redrawing, because loadChildPickUpSuccess and its click handler read
     * the field, not the emitted value.
     */
    private fun observePickupInfo() {
        viewModel.childPickupInfoLiveData.observe(this) {
            childPickupModelView = it
            loadChildPickUpSuccess()
        }
    }

    /**
     * Fills the header. The second line is the age, followed by " | " and the class name when the
     * child has a class: age 3 in class Blue gives "3 | Blue", and with no class it is just "3".
     */
    private fun showChildInfo(child: ChildModelView) {
        requireView().findViewById<ImageView>(child_profile_avatar_image_view).loadCircleCroppedImage(child.photo, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large,"150x150")
        requireView().findViewById<TextView>(child_name_text_view).text = child.fullName
        requireView().findViewById<TextView>(child_age_and_class_text_view).text = buildString {
            append(child.age)

            child.classModel?.let {
                append(" | ")
                append(it.name)
            }
        }
    }

    private fun showEditPhoto(show: Boolean) {
        requireView().findViewById<ImageView>(edit_photo_image_view).visible(show)
    }

    /**
     * Rebuilds the tab strip on each emission. Each tab's initial selection is decided in this
     * order: a document notification selects only the documents tab; otherwise a tab id from the
     * arguments selects the matching tab; otherwise the tab's own isSelected flag decides.
     */
    private fun showTabs(tabs: List<ChildProfileTab>) {
        requireView().findViewById<TabLayout>(child_profile_tabs_layout).apply {
            // Clearing first keeps repeated emissions from adding duplicate tabs.
            removeAllTabs()

            tabs.forEach { item ->
                val tab = newTab().setIcon(item.getIcon()).setTag(item)
                // A document notification always opens the documents tab (id 4)
                addTab(tab, documentNotificationModel?.let { item.id == 4 } ?: selectedTabId?.let { item.id == selectedTabId } ?: item.isSelected)
            }
            // With a notification, selectedTabId becomes the position of the documents tab in this
            // list, or -1 when the list has none. Below, a tab id from the arguments is first
            // looked up in the list to get its position.
            documentNotificationModel?.let { selectedTabId = tabs.indexOfFirst { item -> item.id == 4 } }
            Log.d(FRAGMENT_TAG, "showTabs: $selectedTabId")
            // Example: tabs with ids 1, 2 and 4. With a notification, selectedTabId has become
            // index 2 and is used directly. Without one and with an argument id of 4, indexOfFirst
            // also yields 2. Either way the tab at position 2 is selected and its ChildProfileTab
            // is passed to the view model.
            selectedTabId?.let { tabValue ->
                val it = documentNotificationModel?.let { tabValue } ?: tabs.indexOfFirst { item -> item.id == tabValue }
                // A value of -1 means the tab was not found, so nothing is selected and the
                // view model keeps its current tab.
                if (it != -1) {
                    val selectedTab = getTabAt(it)
                    selectedTab?.select()
                    viewModel.selectTab(tabs[it])
                }
            }
        }
    }

    @DrawableRes
    private fun ChildProfileTab.getIcon(): Int {
        return when (id) {
            ChildProfileTab.Ids.ACTIVITY -> R.drawable.ic_child_profile_tab_activities
            ChildProfileTab.Ids.ABOUT -> R.drawable.ic_child_profile_tab_about
            ChildProfileTab.Ids.CONTACTS -> R.drawable.ic_child_profile_tab_contact
            ChildProfileTab.Ids.MORE -> R.drawable.ic_child_profile_tab_more
            ChildProfileTab.Ids.MEDIA -> R.drawable.ic_child_profile_tab_gallery
            ChildProfileTab.Ids.DOCUMENTS -> R.drawable.ic_doc_inactive
            ChildProfileTab.Ids.JOURNEY -> R.drawable.ic_journey_oslo_grey_24dp
            else -> R.drawable.empty_drawable
        }
    }

    /**
     * Opens a popup with upload and capture choices; both paths end in onImageSelected.
     */
    private fun onEditPhotoClick() {
        requireView().findViewById<ImageView>(edit_photo_image_view).showMenuPopup(R.menu.event_cover_menu) {
            when (it.itemId) {
                action_upload_photo -> uploadCoverPhoto()
                action_capture_photo -> captureCoverPhoto()
            }
        }
    }

    /**
     * Asks for read-storage permission first. The filter lets only a grant through, so on denial
     * nothing happens and no picker opens.
     */
    private fun uploadCoverPhoto() {
        activity?.apply {
            RxPermissions(this).request(READ_EXTERNAL_STORAGE).filter { it == true }.subscribe {
                RxFileSelector.selectImage(this) {
                    onImageSelected(it, false)
                }
            }
        }
    }

    /**
     * Camera capture needs both write-storage and camera permission; the combined result passes
     * the filter only when all are granted. Capture errors are only logged.
     */
    private fun captureCoverPhoto() {
        activity?.apply {
            RxPermissions(this).request(WRITE_EXTERNAL_STORAGE, CAMERA).filter { it == true }.subscribe {
                RxFileSelector.captureImage(this, {
                    onImageSelected(it, true)
                }, {
                    logError("Error capturing images", it)
                })
            }
        }
    }

    /**
     * isCaptured tells the view model whether the URI came from the camera (true) or from the
     * gallery picker (false).
     */
    private fun onImageSelected(uri: Uri, isCaptured: Boolean) {
        viewModel.selectPhoto(uri, isCaptured)
    }

    /**
     * showTabs tags each tab with its ChildProfileTab; a tab without such a tag is ignored.
     */
    private fun onTabSelected(tab: TabLayout.Tab) {
        val tabTag = tab.tag

        if (tabTag is ChildProfileTab) {
            viewModel.selectTab(tabTag)
        }
    }

    /**
     * Receives the bottom-of-scroll deltas from the scroll listener and passes them to the tab
     * fragment in the container, if that fragment is a BaseFragment.
     */
    override fun onScroll(dx: Int, dy: Int) {
        val currentFragment = getCurrentFragment()
        if(currentFragment is BaseFragment){
            currentFragment.onScroll(dx,dy)
        }
    }
    /**
     * Reuses the fragment already in the container when it has the matching type, so a repeat
     * event for the same tab passes the existing instance to replace instead of building a new
     * one; otherwise a new instance is made for this child. The other show*Tab methods follow the
     * same pattern.
     */
    private fun showActivityTab(child: ChildModelView) {
        var childActivitiesFragment: Fragment? = getCurrentFragment()

        if (childActivitiesFragment == null || childActivitiesFragment !is ChildActivitiesFragment) {
            childActivitiesFragment = ChildActivitiesFragment.newInstance(child)
        }
        showFragment(childActivitiesFragment)
    }

    /**
     * The About and Contacts fragments also receive the view model's childSensitiveData when they
     * are created.
     */
    private fun showAboutTab(child: ChildModelView) {
        var aboutFragment: Fragment? = getCurrentFragment()

        if (aboutFragment == null || aboutFragment !is ChildAboutFragment) {
            aboutFragment = ChildAboutFragment.newInstance(child,viewModel.childSensitiveData)
        }

        showFragment(aboutFragment)
    }

    private fun showContactsTab(child: ChildModelView) {
        var contactsFragment: Fragment? = getCurrentFragment()

        if (contactsFragment == null || contactsFragment !is ChildContactsFragment) {
            contactsFragment = ChildContactsFragment.newInstance(child,viewModel.childSensitiveData)
        }

        showFragment(contactsFragment)
    }

    /**
     * The sub-tab id and action from the arguments are handed on only here.
     */
    private fun showMoreTab(child: ChildModelView) {
        var moreFragment: Fragment? = getCurrentFragment()

        if (moreFragment == null || moreFragment !is ChildMoreFragment) {
            moreFragment = ChildMoreFragment.newInstance(child, selectedSubTabId, action)
        }

        showFragment(moreFragment)
    }

    /**
     * The gallery needs only the child and institution ids.
     */
    private fun showMediaTab(child: ChildModelView) {
        var mediaFragment: Fragment? = getCurrentFragment()

        if (mediaFragment == null || mediaFragment !is ChildGalleryMediaFragment) {
            mediaFragment = ChildGalleryMediaFragment.newInstance(child.id, child.institutionId)
        }

        showFragment(mediaFragment)
    }

    private fun showDocumentsTab(child: ChildModelView) {
        var documentsFragment: Fragment? = getCurrentFragment()
        if (documentsFragment == null || documentsFragment !is ChildDocumentsFragment) {
            // The document notification, if any, goes to the documents fragment along with the
            // child id.
            documentsFragment = ChildDocumentsFragment.newInstance(child.id, documentNotificationModel)
        }
        showFragment(documentsFragment)
    }

    private fun showJourneyTab(child: ChildModelView) {
        var journeyFragment: Fragment? = getCurrentFragment()
        if (journeyFragment == null || journeyFragment !is ChildJourneyFragment) {
            journeyFragment = ChildJourneyFragment.newInstance(child)
        }
        showFragment(journeyFragment)
    }

    /**
     * Replaces whatever sits in the container. commitAllowingStateLoss lets the swap run even
     * after the fragment's state was saved, at the cost that the swap can be lost when that state
     * is restored. The exit animation is reused as the pop-exit animation.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim, R.anim.nav_root_pop_enter_anim, R.anim.nav_root_exit_anim).replace(child_profile_fragment_container, fragment).commitAllowingStateLoss()
    }

    /**
     * Returns null when no tab fragment has been added yet.
     */
    private fun getCurrentFragment(): Fragment? {
        return childFragmentManager.findFragmentById(child_profile_fragment_container)
    }

    /**
     * Handles the survey check started by the check-in action. If first is false, check-in is
     * blocked and an error dialog names the institute by filling the {{strInstitute}} placeholder.
     * If it is true with pending surveys, the survey dialog opens and its callback continues the
     * check-in. If it is true with an empty list, the child is checked in directly.
     */
    private fun observeToOnSurveyDetailsFetched() {
        viewModel.onSurveyDetailsFetched.observe(this) {
            if(it.first){
                if(it.second.isNotEmpty()){
                    flow.openSubmitSurveyDialog(surveys = it.second) {
                        viewModel.onCheckInChildActionClicked()
                    }
                }else{
                    viewModel.onCheckInChildActionClicked()
                }
            }else{
                errorDialog(getString(R.string.institute_pickup_survey_required).replacePlaceHolderWithText("{{strInstitute}}",viewModel.institute.name))
            }
        }
    }

    companion object {
        /**
         * Also used as the log tag in showTabs.
         */
        const val FRAGMENT_TAG = "ChildProfileFragment"

        const val ABOUT_TAB = 1

        /**
         * Bundle keys shared by newInstance and onCreate; changing one side alone breaks argument
         * passing.
         */
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_INSTITUTION_ID = "arg_institution_id"
        private const val ARG_TAB_ID = "arg_tab_id"
        private const val ARG_SUB_TAB_ID = "arg_sub_tab_id"
        private const val ARG_ACTION = "arg_action"
        private const val ARG_DOCUMENT_NOTIFICATION = "arg_document_notification"

        /**
         * Distinct request codes let onActivityResult tell the check-in result from the check-out
         * result.
         */
        private const val RC_CHILD_CHECK_IN = 0

        private const val RC_CHILD_CHECK_OUT = 1

        /**
         * Only childId is required; every other argument defaults to an empty string or null and
         * is read back in onCreate.
         */
        fun newInstance(childId: String, childInstitutionID: String = "", documentNotificationModel: DocumentNotificationModel? = null, selectedTabId: Int? = null, selectedSubTabId: Int? = null, action: String? = null): ChildProfileFragment {
            return ChildProfileFragment().apply {
                setArgs(ARG_CHILD_ID to childId, ARG_INSTITUTION_ID to childInstitutionID, ARG_DOCUMENT_NOTIFICATION to documentNotificationModel, ARG_TAB_ID to selectedTabId, ARG_SUB_TAB_ID to selectedSubTabId, ARG_ACTION to action)
            }
        }
    }
}
