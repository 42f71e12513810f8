/*
 * Base activity for screens that host fragments through a NavigationManager bound to the main
 * fragment container. Whenever the back stack changes, it reads the top fragment's nav tag and
 * decides whether to show the back arrow, the logo and the bottom navigation. The setters on those
 * flags push each change into the toolbar or the bottom bar at once. Back and up presses go to the
 * top BaseFragment first, and only fall back to popping the back stack when it does not handle
 * them. Subclasses supply the view model; its logout and restart confirmations are subscribed on
 * the first resume that has one, and everything is torn down in onDestroy.
 */
package eu.soldebex.android.app.common.presentation.actvities

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.download.DownloadFilesBroadCastReceiver
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.dialogs.BaseNavigationViewInterface
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.StringProvider
import eu.soldebex.android.app.common.presentation.interfaces.DisposablesHolder
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.main.presentation.BottomNavigationWidget
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.core.domain.lang.getLocaleFromString
import eu.soldebex.data.common.prefs.PrefsManager
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

abstract class BaseActivity : AppCompatActivity(), KodeinAware, DisposablesHolder {

    override val kodein by closestKodein()

    var navigationManager: NavigationManager? = null
    /**
     * Read only once, in onCreate, when the navigation manager is initialised. A different id must
     * therefore be set before super.onCreate runs.
     */
    var mainFragmentContainerId: Int = R.id.main_fragment_container
    protected var toolbar: Toolbar? = null

    /**
     * Each setter in this group stores the value and then reapplies the whole action bar state.
     * Before setContentView, supportActionBar and toolbar are null, so the values are only stored;
     * initToolbar applies them later.
     */
    protected var isBackEnabled = false
        set(value) {
            field = value
            updateActionBar(supportActionBar)
        }

    protected var screenTitle = ""
        set(value) {
            field = value
            updateActionBar(supportActionBar)
        }

    protected var isBackButton = true
        set(value) {
            field = value
            updateActionBar(supportActionBar)
        }

    /**
     * Has no setter. When false, the back stack listener leaves isBackEnabled unchanged, so the
     * back arrow keeps whatever value a subclass gave it.
     */
    protected var hideBackOnRoot = true

    protected var isLogoEnabled = false
        set(value) {
            field = value
            updateActionBar(supportActionBar)
        }

    /**
     * The setter only changes visibility when this instance is a MainActivity; in other activities
     * the value is stored but has no effect.
     */
    protected var isBottomNavEnabled = true
        set(value) {
            field = value
            updateBottomNav()
        }

    override val compositeDisposable = CompositeDisposable()

    private val downloadBroadCastReceiver = DownloadFilesBroadCastReceiver()

    /**
     * Stays false while getBaseViewModel returns null, so the subscription is tried again on the
     * next resume. Once set, later resumes do not subscribe a second time.
     */
    private var confirmSubscribed = false

    abstract fun getBaseViewModel(): BaseViewModel?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar is white on API 23 and above, and pickled_bluewood on older versions.
        window.statusBarColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color(R.color.white)
        } else {
            color(R.color.pickled_bluewood)
        }

        navigationManager = NavigationManager().apply {
            init(supportFragmentManager, mainFragmentContainerId)
            // Each assignment below goes through a setter, so a single back stack change can
            // refresh the action bar twice and the bottom bar once.
            setOnBackStackChangedListener(object : NavigationManager.NavigationListener {
                override fun onBackStackChanged() {
                    if (hideBackOnRoot) {
                        isBackEnabled = checkBackEnabled()
                    }
                    isLogoEnabled = checkIsLogoEnabled()
                    isBottomNavEnabled = checkBottomNavEnabled()
                }
            })
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired across the
        // same lifecycle.
        registerReceiver(
            downloadBroadCastReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    /**
     * The toolbar and bottom navigation views only exist once the layout is inflated, so both are
     * looked up here rather than in onCreate.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initToolbar()
        updateBottomNav()
    }

    private fun updateBottomNav() {
        if (this is MainActivity) {
            findViewById<BottomNavigationWidget?>(R.id.bottom_navigation)?.visible(
                isBottomNavEnabled
            )
        }
    }

    /**
     * Home always returns true. If the top BaseFragment's onUpClick returns true the press is
     * consumed; otherwise onBackPressed runs, which gives the fragment a second chance through
     * onBackButtonPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result: Boolean

        when (item.itemId) {
            android.R.id.home -> {
                result = true
                if (navigationManager?.topFragment() is BaseFragment) {
                    if (!((navigationManager?.topFragment() as BaseFragment).onUpClick())) {
                        onBackPressed()
                    }
                } else {
                    onBackPressed()
                }
            }
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onResume() {
        super.onResume()

        if (!confirmSubscribed) {
            getBaseViewModel()?.apply {
                subscribeConfirmLogout(this)
                subscribeConfirmRestart(this)
                confirmSubscribed = true
            }
        }

        // Recomputed on every resume, because the back stack listener does not fire when returning
        // to an unchanged stack.
        isBottomNavEnabled = checkBottomNavEnabled()
    }

    override fun attachBaseContext(newBase: Context) {
        // The saved language is applied before the base context is attached, so every resource
        // lookup in this activity, and the view models' texts, use that locale.
        val newLocale = getLocaleFromString(PrefsManager(newBase).language)
        StringProvider.init(AppContextWrapper.wrap(newBase.applicationContext, newLocale))
        super.attachBaseContext(AppContextWrapper.wrap(newBase, newLocale))
    }

    private fun initToolbar() {
        // The nullable cast lets layouts without a toolbar leave toolbar null, which then also
        // passes null to setSupportActionBar.
        toolbar = findViewById(R.id.toolbar) as Toolbar?
        toolbar?.apply {
            title = ""
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back_yellow)
        }
        setSupportActionBar(toolbar)
        updateActionBar(supportActionBar)
    }

    /**
     * When isBackEnabled is false, the navigation icon is not touched here; only the home-as-up
     * flag is switched off. isBackButton picks the arrow (true) or the close icon (false).
     */
    protected fun updateActionBar(actionBar: ActionBar?) {
        actionBar?.apply {
            title = screenTitle
            setDisplayHomeAsUpEnabled(isBackEnabled)
        }
        toolbar?.apply {
            logo = if (isLogoEnabled) {
                ContextCompat.getDrawable(context, R.drawable.ic_logo_yellow_small)
            } else {
                null
            }
            if (isBackEnabled) {
                if (isBackButton) {
                    toolbar?.setNavigationIcon(R.drawable.ic_back_yellow)
                } else {
                    toolbar?.setNavigationIcon(R.drawable.ic_close_nav)
                }
            }
        }
    }

    /**
     * Converts the resource id to a string and delegates to the String overload.
     */
    protected fun setToolbarTitle(titleResId: Int) {
        val title = getString(titleResId)
        setToolbarTitle(title)
    }

    /**
     * Writes the toolbar title only, not screenTitle, so the next updateActionBar call replaces it
     * with screenTitle.
     */
    protected fun setToolbarTitle(title: String) {
        toolbar?.apply { this.title = title }
    }

    protected open fun onUpClick(): Boolean {
        // Return "true" if click handled here
        return false
    }

    /**
     * The keyboard is hidden after every back press, whether or not the fragment handled it;
     * nothing is hidden when there is no toolbar.
     */
    override fun onBackPressed() {
        if (navigationManager?.topFragment() is BaseFragment) {
            if (!(navigationManager?.topFragment() as BaseFragment).onBackButtonPressed()) {
                navigationBack()
            }
        } else {
            navigationBack()
        }
        toolbar?.hideKeyboard()
    }

     protected fun navigationBack() {
        navigationManager?.navigateBackStack(this@BaseActivity)
    }

    /**
     * The subscription is held in compositeDisposable and ends when onDestroy clears it. Types
     * other than 0, 1 or 2 are ignored.
     */
    protected fun subscribeError(viewModel: BaseViewModel) {

        addDisposable(
            viewModel.errorObservable
                .subscribe { errorStruct ->
                    // 0: simple error, 1: error with retry, 2: error with confirm
                    when (errorStruct.type) {
                        0 -> showError(errorStruct.error)
                        1 -> showErrorWithRetry(errorStruct.error)
                        2 -> showErrorWithConfirm(errorStruct.error)
                    }
                }
        )
    }

    /**
     * These three hooks do nothing by default; subclasses override them to actually show the
     * error.
     */
    protected open fun showError(error: String) {

    }

    protected open fun showErrorWithRetry(error: String) {

    }

    protected open fun showErrorWithConfirm(error: String) {

    }

    /**
     * The LiveData counterpart of subscribeError, tied to the owner's lifecycle instead of the
     * disposables. A null struct has a null type, matches no branch and is ignored.
     */
    protected fun observerError(viewModel: BaseViewModel, owner: LifecycleOwner) {
        viewModel.errorLiveData.observe(owner) { errorStruct ->
            when (errorStruct?.type) {
                0 -> showError(errorStruct.error)
                1 -> showErrorWithRetry(errorStruct.error)
                2 -> showErrorWithConfirm(errorStruct.error)
            }
        }
    }

    /**
     * Shows the message in an error dialog; its callback calls logout with null.
     */
    open fun subscribeConfirmLogout(viewModel: BaseViewModel) {
        addDisposable(
            viewModel.confirmLogoutObservable
                .subscribe { message ->
                    this@BaseActivity.errorDialog(message) {
                        viewModel.logout(null)
                    }
                }
        )
    }

    /**
     * Same pattern as the logout confirmation, but the dialog callback calls restart on the view
     * model.
     */
    open fun subscribeConfirmRestart(viewModel: BaseViewModel) {
        addDisposable(
            viewModel.confirmRestartObservable
                .subscribe { message ->
                    this@BaseActivity.errorDialog(message) {
                        viewModel.restart()
                    }
                }
        )
    }

    /**
     * Returns false only when the top fragment implements BaseNavigationViewInterface and its tag
     * is in the list. For example, "tools" hides the back arrow. An unlisted tag, a fragment
     * without the interface, or no top fragment all give true.
     */
    private fun checkBackEnabled(): Boolean {
        return navigationManager?.topFragment().let { fragment ->
            (fragment as? BaseNavigationViewInterface)?.let { baseNavigationView ->
                !when (baseNavigationView.getNavTag()) {
                    "switch_room",
                    "add_child",
                    "options",
                    "survey_filter",
                    "children_list",
                    "create_edit_holiday_feedback",
                    "add_staff",
                    "add_staff_roles",
                    "report",
                    "new_message",
                    "add_child_contact",
                    "holiday_admin_children_comments",
                    "holiday_feedback_reply",
                    "holiday_export_replies",
                    "holiday_childrens",
                    "holiday_admin_class_replies",
                    "edit_group",
                    "manage_group",
                    "group_info",
                    "news_feed",
                    "edit_room",
                    "tools",
                    "calendar",
                    "export_sleep_report",
                    "overview"
                        -> true

                    else -> false
                }
            } ?: true
        } ?: true
    }

    /**
     * Same pattern for the logo. A top fragment tagged "add_post" gives false and the logo is
     * removed; any other case shows it.
     */
    private fun checkIsLogoEnabled(): Boolean {
        return navigationManager?.topFragment().let { fragment ->
            (fragment as? BaseNavigationViewInterface)?.let { baseNavigationView ->
                !when (baseNavigationView.getNavTag()) {
                    "add_post",
                    "add_inspirations",
                    "add_observation",
                    "add_links",
                    "add_assessment",
                    "add_two_years_assessment",
                    "group_info",
                    "edit_group",
                    "manage_group",
                    "programs_examples",
                    "new_message",
                    "report",
                    "export_sleep_report",
                    "conversations",
                    "switch_room"
                    -> true

                    else -> false
                }
            } ?: true
        } ?: true
    }

    /**
     * Unlike the two checks above, the result is not negated: listed tags give false directly. For
     * example, "messages" hides the bottom bar, while an unknown tag or an empty stack keeps it
     * visible.
     */
    private fun checkBottomNavEnabled(): Boolean {
        return navigationManager?.topFragment().let { fragment ->
            (fragment as? BaseNavigationViewInterface)?.let { baseNavigationView ->
                when (baseNavigationView.getNavTag()) {
                    "holiday_admin_details",
                    "holiday_admin_class_replies",
                    "holiday_feedback_reply",
                    "holiday_admin_children_comments",
                    "add_staff_roles",
                    "add_staff",
                    "create_edit_holiday_feedback",
                    "group_info",
                    "messages",
                    "conversations",
                    "search_container"
                    -> false

                    else -> true
                }
            } ?: true
        } ?: true
    }

    /**
     * Undoes onCreate's registration and disposes every subscription added through addDisposable,
     * including the confirm and error streams.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadBroadCastReceiver)
        compositeDisposable.clear()
    }
}
