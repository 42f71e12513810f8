/*
 * Shows the user's notification settings as a list of checkboxes and, when available, a list of
 * privacy choices, and sends edits to NotificationSettingsViewModel. onCreate gets the view model
 * and registers LiveData observers before calling start(). initView then wires the save button and
 * both lists to the view model. Checkbox toggles and privacy selections go straight to the view
 * model, the save button asks it to persist them, and success messages appear as a snackbar.
 */
package eu.soldebex.android.app.accountsettings.notifications

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory
import androidx.fragment.app.Fragment

class NotificationSettingsFragment : BaseFragment() {

    private lateinit var viewModel: NotificationSettingsViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel
    /**
     * Kodein factory that builds the view model for this fragment. It is called once in onCreate,
     * and viewModel must be set before getBaseViewModel or any observer runs.
     */
    private val viewModelProvider: (Fragment) -> NotificationSettingsViewModel by factory<Fragment, NotificationSettingsViewModel>()
    lateinit var notificationSettingsAdapter: NotificationSettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Observers are registered before start() so that results emitted during loading reach the
        // UI. Each one uses the fragment as its lifecycle owner.
        observerError(viewModel, this)
        observeLoadUserNotificationSettingsSuccess()
        observeEditUserNotificationSettingsSuccess()
        observeLoadingVisible(viewModel, this)
        observePrivacySettingsNotifications()
        observerError(viewModel, this)
        observePrivacySettingsAvailable()
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<MaterialButton>(R.id.save_button)
            .setOnClickListener { viewModel.editUserNotificationSettings() }

        // The adapter keeps the list returned by getNotificationSettings(). Later loads only call
        // notifyDataSetChanged, so the rows show whatever that list holds at that moment. Toggles
        // pass the row position and the new checked state to the view model.
        notificationSettingsAdapter = NotificationSettingsAdapter(
            viewModel.getNotificationSettings(),
            { position, isChecked -> viewModel.onItemEmailChanged(position, isChecked) },
            { position, isChecked -> viewModel.onItemPushChanged(position, isChecked) })

        requireView().findViewById<RecyclerView>(R.id.edit_notification_items).apply {
            layoutManager = verticalLayoutManager()
            adapter = notificationSettingsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.privacy_settings_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = privacyAdapter
        }
    }

    /**
     * Created at construction with an empty list and selected id 0, so it already exists when
     * initView attaches it. Selecting a row passes that item's key to the view model.
     */
    private val privacyAdapter =
        PrivacySettingsAdapter(mutableListOf(), 0, onItemSelected = {
            viewModel.selectedPrivacySettingId(it.key)
        })

    private fun observePrivacySettingsNotifications() {
        viewModel.privacySettingsLiveData.observe(this) {
            // The selected id is set before the new data, so the redraw from notifyDataSetChanged
            // marks the current choice.
            privacyAdapter.setSelectedPrivacyId(viewModel.privacySettingId)
            privacyAdapter.setNewData(it)
            privacyAdapter.notifyDataSetChanged()
        }
    }

    private fun observeLoadUserNotificationSettingsSuccess() {
        viewModel.loadUserNotificationSettingsLiveData.observe(this) {
            // The content scroll view becomes visible only once a load result arrives.
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility = View.VISIBLE
            notificationSettingsAdapter.notifyDataSetChanged()
        }
    }

    private fun observeEditUserNotificationSettingsSuccess() {
        viewModel.editUserNotificationSettingsLiveData.observe(this, ::onEditSuccess)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error)
    }

    private fun onEditSuccess(it: String) {
        showSnackbar(it)
    }

    private fun observePrivacySettingsAvailable() {
        // Shows or hides the privacy heading and its list together, driven by a single flag.
        viewModel.onPrivacySettingsAvailableLiveData.observe(this) { isVisible ->
            requireView().findViewById<TextView>(R.id.privacy_settings_text_view).visible(isVisible)
            requireView().findViewById<RecyclerView>(R.id.privacy_settings_recycler_view)
                .visible(isVisible)
        }
    }

    override fun getLayoutResId() = R.layout.fragment_notification_settings
}
