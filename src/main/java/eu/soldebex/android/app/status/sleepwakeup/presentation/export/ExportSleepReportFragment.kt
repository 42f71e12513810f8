/*
 * Shows a form for a sleep report: a date range plus optional room and child filters. After
 * storage permission is granted, it asks the view model to export. onCreate builds the view model,
 * seeds it with the id strings from the arguments and registers every LiveData observer before
 * calling start. The observers copy view-model state into the fields. The click handlers in
 * initView write picked dates back into the view model or open filter screens. The menu's action
 * provider supplies cancel and export; cancel, or a finished download, pops this screen off the
 * back stack.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export

import android.Manifest
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.ExportFilterChildrenFragment
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.ExportFilterRoomsFragment
import org.kodein.di.generic.factory

class ExportSleepReportFragment : BaseFragment() {

    /**
     * Stays null until onCreateOptionsMenu runs, so the menu callbacks exist only after the menu
     * is built.
     */
    private var header: ExportSleepReportHeaderActionProvider? = null

    override fun getLayoutResId() = R.layout.fragment_export_sleep_report

    override fun getNavTag() = "export_sleep_report"

    /**
     * Kodein factory that takes this fragment; it is called only once, in onCreate.
     */
    private val viewModelFactory: (Fragment) -> ExportSleepReportViewModel by factory()

    /**
     * Assigned in onCreate; getBaseViewModel reads it, so calling that earlier throws for an
     * uninitialized lateinit.
     */
    lateinit var viewModel: ExportSleepReportViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag onCreateOptionsMenu is never called, and the cancel and export actions
        // would not appear.
        setHasOptionsMenu(true)

        viewModel = viewModelFactory(this)
        // Missing arguments become empty strings, the same defaults newInstance uses.
        viewModel.roomsIds = arguments?.getString(ARG_ROOMS_IDS) ?: ""
        viewModel.childrenIds = arguments?.getString(ARG_CHILDREN_IDS) ?: ""

        // Observers bound to the fragment lifecycle fire only once it is started, after the view
        // exists, which the view!! lookups in them rely on.
        apply {
            observeOnStartDate()
            observeOnEndDate()
            observeOnRooms()
            observeOnChildren()
            observeOnDownloadFinished()
            observeShowRoomsField()
            observeShowChildrenField()
            viewModel.observerError(this)
            observeValidationErrors()
            viewModel.observeLoadingVisible(this)
            // Runs last so every observer is already registered when start produces its first
            // values.
            viewModel.start()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items added by the activity or other fragments, so only this screen's header
        // menu is shown.
        menu.clear()

        inflater.inflate(R.menu.export_sleep_report_header_menu, menu)

        val item = menu.findItem(R.id.export_sleep_report_header_menu_action_provider)
        // The cast requires the menu resource to declare this provider class on that item; any
        // other provider throws ClassCastException.
        header = MenuItemCompat.getActionProvider(item) as ExportSleepReportHeaderActionProvider
        header?.setOnCancelClicked { close() }
        header?.setOnExportClicked { export() }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)

        // The trailing asterisk marks the two date fields as required.
        this.view!!.findViewById<TextInputLayout>(R.id.from_layout).hint = "${getString(R.string.from)}*"
        this.view!!.findViewById<TextInputLayout>(R.id.to_layout).hint = "${getString(R.string.to_recipient)}*"

        this.view!!.findViewById<TextInputEditText>(R.id.from_edit_text).setOnClickListener {
            // The picker opens on the current start date; a pick clears any validation error left
            // on the field.
            showDatePicker(viewModel.startDate) { _, _, _, date ->
                this.view!!.findViewById<TextInputEditText>(R.id.from_edit_text).error = null
                viewModel.startDate = date
            }
        }
        this.view!!.findViewById<TextInputEditText>(R.id.to_edit_text).setOnClickListener {
            // Besides the current end date, the picker is also given the start date.
            showDatePicker(viewModel.endDate, viewModel.startDate) { _, _, _, date ->
                this.view!!.findViewById<TextInputEditText>(R.id.to_edit_text).error = null
                viewModel.endDate = date
            }
        }
        // The filter screen opens with OpenMethod.ADD on top of this fragment, so this form and
        // its view model stay in place underneath.
        this.view!!.findViewById<TextInputEditText>(R.id.rooms_edit_text).setOnClickListener {
            val fragment = ExportFilterRoomsFragment.newInstance(viewModel.rooms)
            (activity as? BaseActivity)?.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
        }
        this.view!!.findViewById<TextInputEditText>(R.id.children_edit_text).setOnClickListener {
            // The children filter gets the current room id string along with the children already
            // selected.
            val fragment = ExportFilterChildrenFragment.newInstance(viewModel.roomsIds, viewModel.children)
            (activity as? BaseActivity)?.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        // Besides the base handling, this toggles the loading view inside this layout.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Also shows the message in a dialog on top of the base behaviour.
        errorDialog(error)
    }

    private fun observeOnStartDate() {
        viewModel.startDateLiveData.observe(this, Observer { startDate ->
            view!!.findViewById<TextInputEditText>(R.id.from_edit_text).setText(startDate)
        })
    }

    private fun observeOnEndDate() {
        viewModel.endDateLiveData.observe(this, Observer { endDate ->
            view!!.findViewById<TextInputEditText>(R.id.to_edit_text).setText(endDate)
        })
    }

    private fun observeOnRooms() {
        viewModel.roomsLiveData.observe(this, Observer { rooms ->
            view!!.findViewById<TextInputEditText>(R.id.rooms_edit_text).error = null
            view!!.findViewById<TextInputEditText>(R.id.rooms_edit_text).setText(rooms)
        })
    }

    private fun observeOnChildren() {
        viewModel.childrenLiveData.observe(this, Observer { children ->
            view!!.findViewById<TextInputEditText>(R.id.children_edit_text).error = null
            view!!.findViewById<TextInputEditText>(R.id.children_edit_text).setText(children)
        })
    }

    private fun observeOnDownloadFinished() {
        viewModel.onDownloadFinishedLiveData.observe(this, Observer {
            // A finished download leaves the screen the same way cancel does.
            close()
        })
    }

    /**
     * Hides or shows the rooms field together with its separator line, so no stray divider is
     * left.
     */
    private fun observeShowRoomsField() {
        viewModel.showRoomsFieldLiveData.observe(this, Observer { visible ->
            view!!.findViewById<TextInputLayout>(R.id.rooms_layout).visible(visible)
            view!!.findViewById<View>(R.id.rooms_sep).visible(visible)
        })
    }

    private fun observeShowChildrenField() {
        viewModel.showChildrenFieldLiveData.observe(this, Observer { visible ->
            view!!.findViewById<TextInputLayout>(R.id.children_layout).visible(visible)
            view!!.findViewById<View>(R.id.children_sep).visible(visible)
        })
    }

    private fun observeValidationErrors() {
        // A null list is ignored; each error is routed to its field in turn.
        viewModel.validationErrorsLiveData.observe(this, Observer { errors ->
            errors?.forEach { onValidationError(it) }
        })
    }

    private fun onValidationError(error: ValidationError) {
        val field = error.name
        val message = error.error

        // Only start_date and end_date map to fields; errors under any other name are dropped
        // silently.
        when (field) {
            "start_date" -> view!!.findViewById<TextInputEditText>(R.id.from_edit_text).error = message
            "end_date" -> view!!.findViewById<TextInputEditText>(R.id.to_edit_text).error = message
        }
    }

    private fun export() {
        activity?.let {
            // Export starts only if WRITE_EXTERNAL_STORAGE is granted; a denial does nothing and
            // the screen stays open.
            RxPermissions(it)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            viewModel.onExportClicked()
                        }
                    }
        }
    }

    private fun close() {
        // Pops the top back-stack entry of the activity; it does nothing if the fragment is
        // detached.
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {

        private const val ARG_ROOMS_IDS = "arg_rooms_ids"
        private const val ARG_CHILDREN_IDS = "arg_children_ids"

        /**
         * Both id strings default to empty, so the screen can be opened with no preset rooms or
         * children.
         */
        fun newInstance(roomsIds: String = "", childrenIds: String = ""): ExportSleepReportFragment =
                ExportSleepReportFragment().apply {
                    setArgs(
                            ARG_ROOMS_IDS to roomsIds,
                            ARG_CHILDREN_IDS to childrenIds
                    )
                }
    }
}
