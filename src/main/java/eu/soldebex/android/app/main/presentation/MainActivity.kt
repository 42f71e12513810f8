/*
 * Hosts the home screen and wires the collaborators it gets from Kodein: the main view model for
 * session state and counters, and the bottom-navigation view model for the destination list. The
 * user-menu view model and flow drive the toolbar user menu, and a messages view model supplies
 * the unread count. MainFlowController does all fragment navigation into the main container. On a
 * fresh start, an intent destination opens first, and the selected bottom item is opened only
 * while the container is empty. Counter changes invalidate the options menu so that its titles are
 * rebuilt.
 */
package eu.soldebex.android.app.main.presentation

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.user.entities.UserMenuItem

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.BottomMenuItem
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.main.flow.MainFlow
import eu.soldebex.android.app.main.flow.MainFlowController
import eu.soldebex.android.app.main.flow.UserMenuFlow
import eu.soldebex.android.app.messaging.navigation.presentation.MessagesActionViewModel

import org.kodein.di.generic.factory

/**
 * The home screen: the destinations of the bottom navigation in the main fragment container, the
 * notifications and the user menu in the toolbar. A destination passed in the intent (from a
 * deep link or a notification) opens instead of the default one.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys read by handleDestination. ARG_DESTINATION_ID holds an Int resource
         * id; ARG_ID, ARG_SUB_ID and ARG_ACTION hold strings; the tab keys hold Ints; and
         * ARG_DOCUMENT_MODEL holds a Parcelable.
         */
        const val ARG_DESTINATION_ID = "arg_destination_id"
        const val ARG_ID = "arg_id"
        const val ARG_SUB_ID = "arg_sub_id"
        const val ARG_SUB_TAB_ID = "arg_sub_tab_id"
        const val ARG_TAB_ID = "arg_tab_id"
        const val ARG_ACTION = "arg_action"
        const val ARG_DOCUMENT_MODEL = "arg_document_model"
    }

    /**
     * Kodein factories that take this activity. Each is called in onCreate, and the results go
     * into the lateinit fields below, which must not be read before that.
     */
    private val viewModelProvider: (BaseActivity) -> MainViewModel by factory()
    private val bottomNavigationViewModelProvider: (BaseActivity) -> BottomNavigationViewModel by factory()
    private val userMenuViewModelProvider: (BaseActivity) -> UserMenuViewModel by factory()
    private val userMenuFlowProvider: (BaseActivity) -> UserMenuFlow by factory()
    private val messagesActionViewModelProvider: (BaseActivity) -> MessagesActionViewModel by factory()

    private lateinit var viewModel: MainViewModel
    private lateinit var bottomNavigationViewModel: BottomNavigationViewModel
    private lateinit var userMenuViewModel: UserMenuViewModel
    private lateinit var userMenuFlow: UserMenuFlow
    private lateinit var mainFlow: MainFlow
    private lateinit var bottomNavigation: BottomNavigationWidget

    /**
     * Counts shown in the toolbar titles; a value of zero picks the title without a number.
     */
    private var unseenNotificationsCount = 0
    private var unreadMessagesCount = 0
    /**
     * Set when the user icon is tapped and cleared when the menu is shown. Menu items delivered
     * for any other reason, such as re-observation after recreation, therefore do not pop up the
     * dialog.
     */
    private var userMenuRequested = false

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        isLogoEnabled = true

        viewModel = viewModelProvider(this)
        bottomNavigationViewModel = bottomNavigationViewModelProvider(this)
        userMenuViewModel = userMenuViewModelProvider(this)
        userMenuFlow = userMenuFlowProvider(this)
        // The flow is built here with the container id that every destination fragment goes into.
        mainFlow = MainFlowController(this, R.id.main_fragment_container)

        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { openDestination(it) }

        // Checked only on a fresh creation. After recreation the container already holds the
        // restored fragment, and the intent's destination is not opened a second time.
        val openedDestination = savedInstanceState == null && handleDestination(intent)

        bottomNavigationViewModel.menuItemsObservable.observe(this) { items ->
            bottomNavigation.setItems(items)
            // The selected item opens only when the container is empty, so a destination from the
            // intent or a restored fragment is not replaced when items are delivered again.
            if (supportFragmentManager.findFragmentById(R.id.main_fragment_container) == null) {
                items.firstOrNull { it.isSelected }?.let { openDestination(it) }
            }
        }
        observeMainViewModel()
        userMenuViewModel.menuItemsLiveData.observe(this) { items ->
            if (userMenuRequested) {
                userMenuRequested = false
                showUserMenu(items)
            }
        }
        subscribeError(userMenuViewModel)
        messagesActionViewModelProvider(this).apply {
            // Each new count rebuilds the toolbar titles through onCreateOptionsMenu.
            unreadMessagesCountLiveData.observe(this@MainActivity) {
                unreadMessagesCount = it
                invalidateOptionsMenu()
            }
            start()
        }

        // The view models are started only after every observer above is attached. loadMenuItems
        // is told whether the intent already opened a destination.
        bottomNavigationViewModel.start()
        bottomNavigationViewModel.loadMenuItems(skipInitialNavigation = openedDestination)
        viewModel.start()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A destination sent to the running activity is opened as it arrives; the Boolean result
        // is not needed here.
        handleDestination(intent)
    }

    private fun observeMainViewModel() {
        viewModel.surveysLiveData.observe(this) { mainFlow.openSubmitSurveyDialog(it) }
        // Only false triggers the warning, and a later true does nothing here.
        viewModel.canAccessLiveData.observe(this) { canAccess ->
            if (!canAccess) mainFlow.showAccessWarningDialog()
        }
        viewModel.unseenNotificationsCountLiveData.observe(this) {
            unseenNotificationsCount = it
            invalidateOptionsMenu()
        }
        // The toolbar title follows the current institution's name.
        viewModel.institutionLiveData.observe(this) { screenTitle = it.name }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_toolbar_menu, menu)
        // findItem may return null, and then the title is skipped. For example, 3 unseen
        // notifications formats main_notifications_count with 3, while 0 uses the plain
        // main_notifications string.
        menu.findItem(R.id.main_menu_notifications)?.title = if (unseenNotificationsCount > 0) {
            getString(R.string.main_notifications_count, unseenNotificationsCount)
        } else {
            getString(R.string.main_notifications)
        }
        menu.findItem(R.id.main_menu_messages)?.title = if (unreadMessagesCount > 0) {
            getString(R.string.main_messages_count, unreadMessagesCount)
        } else {
            getString(R.string.main_messages)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.main_menu_messages -> {
            mainFlow.openMessages()
            true
        }
        R.id.main_menu_notifications -> {
            mainFlow.openNotifications()
            true
        }
        R.id.main_menu_user -> {
            // The items are loaded again on each tap, and the observer in onCreate shows the
            // dialog once they arrive.
            userMenuRequested = true
            userMenuViewModel.start()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun showUserMenu(items: List<UserMenuItem>) {
        // Items flagged okVisible get a check mark before their title. The dialog's index maps
        // back to the same position in items because map keeps the order.
        val titles = items.map { if (it.okVisible) "\u2713 ${it.title}" else it.title }.toTypedArray()
        AlertDialog.Builder(this)
            .setItems(titles) { _, which -> onUserMenuItemSelected(items[which]) }
            .show()
    }

    private fun onUserMenuItemSelected(item: UserMenuItem) {
        when (item.id) {
            UserMenuItem.Id.ACTION_SETTINGS -> userMenuFlow.openSettings()
            UserMenuItem.Id.ACTION_SIGN_IN_PIN_CODE -> userMenuFlow.openSignInPinCode()
            // Child entries carry their ChildModel in tag; when tag is not a ChildModel, the
            // selection does nothing.
            UserMenuItem.Id.ACTION_CHILD -> (item.tag as? ChildModel)?.let { userMenuFlow.openChild(it.id) }
            // Switching institution is handed to the view model instead of opening a screen here.
            UserMenuItem.Id.ACTION_INSTITUTE -> userMenuViewModel.switchInstitution(item)
            UserMenuItem.Id.ACTION_INSTITUTE_SHOW_MORE -> userMenuFlow.openLandingPage()
            UserMenuItem.Id.ACTION_WHATS_NEW -> userMenuFlow.openWhatsNew(item.url)
            UserMenuItem.Id.ACTION_HELP_SUPPORT -> userMenuFlow.openHelpSupport(item.url)
            // The profile opens only once the main view model has published a user; before that,
            // the tap is ignored.
            UserMenuItem.Id.ACTION_MY_PROFILE -> viewModel.userLiveData.value?.let { userMenuFlow.openMyProfile(it.id) }
            UserMenuItem.Id.ACTION_SWITCH_ACCOUNT -> userMenuFlow.openSwitchAccount()
            UserMenuItem.Id.ACTION_PRODUCT_BOARD -> userMenuFlow.openProductBoard()
            UserMenuItem.Id.ACTION_LOGOUT -> userMenuViewModel.logout()
        }
    }

    private fun openDestination(item: BottomMenuItem) {
        // Selecting here keeps the highlight right for destinations opened from code as well as by
        // tap.
        bottomNavigation.select(item.id)
        when (item.id) {
            R.id.news_feed -> mainFlow.openNewsFeed()
            R.id.calendar -> mainFlow.openCalendar()
            R.id.institute_overview -> mainFlow.openOverview()
            R.id.tools -> mainFlow.openTools()
            R.id.options -> mainFlow.openOptions()
            R.id.children -> mainFlow.openChildrenList()
            // Child destinations read the ChildModel from tag; without one, nothing opens, though
            // the item is already selected.
            R.id.child_profile -> (item.tag as? ChildModel)?.let { mainFlow.openChildProfile(it.id) }
            R.id.child_pickup -> (item.tag as? ChildModel)?.let { mainFlow.openContactChildPickupFragment(it.id) }
        }
    }

    /**
     * Opens the destination the intent asks for; false when it names none.
     */
    private fun handleDestination(intent: Intent?): Boolean {
        // Without extras there is nothing to open, and the caller falls back to the default
        // destination.
        val extras = intent?.extras ?: return false
        // Missing ids become empty strings and are passed on unchanged.
        val id = extras.getString(ARG_ID).orEmpty()
        val subId = extras.getString(ARG_SUB_ID).orEmpty()
        // -1 stands for a missing destination and matches no case, so the else branch returns
        // false.
        when (extras.getInt(ARG_DESTINATION_ID, -1)) {
            R.id.actionCalendar -> mainFlow.openCalendar()
            R.id.actionNewsFeed -> mainFlow.openNewsFeed()
            R.id.actionEventDetails -> mainFlow.openEventDetails(id)
            R.id.actionHolidayDetails -> mainFlow.openHolidayDetails(id)
            R.id.actionViewActivityDetails -> mainFlow.openActivityDetails(id)
            R.id.actionViewELActivityDetails -> mainFlow.openELActivityDetails(id)
            R.id.actionViewELActivityReplyDetails -> mainFlow.openELActivityReplyDetails(id, subId)
            R.id.actionPostDetails -> mainFlow.openPostDetails(id, subId, false)
            R.id.actionMessages -> mainFlow.openMessages()
            R.id.actionConversation -> mainFlow.openMessages(id)
            R.id.actionObservationPost -> mainFlow.openObservationPost(id)
            R.id.actionObservationReview -> mainFlow.openObservationReviewDetails(id)
            R.id.actionObservationReviewComments -> mainFlow.openObservationReviewComments(id)
            // The tab and sub-tab default to -1 and the action to an empty string when absent.
            R.id.child_profile -> mainFlow.openChildProfile(
                id,
                tabID = extras.getInt(ARG_TAB_ID, -1),
                subTabId = extras.getInt(ARG_SUB_TAB_ID, -1),
                action = extras.getString(ARG_ACTION).orEmpty()
            )
            R.id.child_documents -> mainFlow.openChildDocuments(
                id, extras.getParcelable(ARG_DOCUMENT_MODEL) ?: DocumentNotificationModel(childId = id)
            )
            else -> return false
        }
        // Reached only when one of the destinations above matched and was opened.
        return true
    }
}
