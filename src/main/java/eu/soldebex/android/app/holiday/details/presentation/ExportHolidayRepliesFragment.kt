/*
 * Shows a dialog for picking a date range inside one holiday and starting an export of its
 * replies. newInstance packs the holiday's id, title and bounds into arguments, and onCreate
 * copies them into the view model. onCreate then subscribes to the view model's live data, which
 * fills the date fields, shows field errors and closes the screen when the download finishes. Date
 * pickers and the export button write to the view model; they do not update the fields directly.
 * Closing dismisses the dialog on tablets and pops the navigation back stack on phones.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleCloseActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError

import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

/**
 * Build it through newInstance so that onCreate finds the four arguments it reads.
 */
class ExportHolidayRepliesFragment : BaseDialogFragment() {

    companion object {

        private const val ARG_HOLIDAY_ID = "holiday_id"
        private const val ARG_HOLIDAY_START_DATE = "holiday_start_date"
        private const val ARG_HOLIDAY_END_DATE = "holiday_end_date"
        private const val ARG_HOLIDAY_TITLE = "holiday_title"

        /**
         * The dates are passed as Long values and stored unchanged under the keys above, so they
         * survive fragment recreation.
         */
        fun newInstance(
            holidayID: String,
            holidayTitle: String,
            holidayStartDate: Long,
            holidayEndDate: Long
        ): ExportHolidayRepliesFragment {
            return ExportHolidayRepliesFragment().apply {
                setArgs(
                    ARG_HOLIDAY_ID to holidayID, ARG_HOLIDAY_START_DATE to holidayStartDate,
                    ARG_HOLIDAY_END_DATE to holidayEndDate, ARG_HOLIDAY_TITLE to holidayTitle
                )
            }
        }
    }

    // Kodein factory that builds the view model for a given dialog fragment
    private val viewModelProvider: (BaseDialogFragment) -> ExportHolidayRepliesViewModel by Factory(
        TT(object : TypeReference<BaseDialogFragment>() {}),
        TT(object : TypeReference<ExportHolidayRepliesViewModel>() {}),
        null
    )
    /**
     * Assigned at the start of onCreate, before any observer or listener reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: ExportHolidayRepliesViewModel

    /**
     * Set only in onCreateOptionsMenu, which runs only on non-tablets because setHasOptionsMenu is
     * false there.
     */
    private lateinit var actionProviderHeader: TitleCloseActionProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root's layout params are replaced with wrap-content so the dialog sizes to
        // its content.
        return inflater.inflate(R.layout.fragment_export_holiday_replies, container, false)?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones get the title and close header as a menu action provider; tablets use close_btn
        // from the layout instead.
        setHasOptionsMenu(isTablet().not())

        viewModel = viewModelProvider.invoke(this)

        // The -1 and empty fallbacks apply only when the whole arguments bundle is null; a missing
        // key in a present bundle gives getLong's default of 0.
        viewModel.holidayID = arguments?.getString(ARG_HOLIDAY_ID) ?: ""
        viewModel.holidayStartDate = arguments?.getLong(ARG_HOLIDAY_START_DATE) ?: -1
        viewModel.holidayEndDate = arguments?.getLong(ARG_HOLIDAY_END_DATE) ?: -1
        viewModel.holidayTitle = arguments?.getString(ARG_HOLIDAY_TITLE) ?: ""

        // The selection starts as the whole holiday, so exporting without touching either picker
        // covers the full range.
        viewModel.startDate = viewModel.holidayStartDate
        viewModel.endDate = viewModel.holidayEndDate

        // Observers are tied to the fragment's lifecycle rather than its view, and several use
        // view!!, so they rely on the view existing whenever live data is delivered.
        observeOnStartDate()
        observeOnEndDate()
        observeOnDownloadFinished()
        observerError(viewModel, this)
        observeValidationErrors()
        observeLoadingVisible(viewModel, this)
    }

    private fun observeValidationErrors() {
        // A null list is ignored; each error in a non-null list is shown on its field.
        viewModel.validationErrorsLiveData.observe(this, Observer {
            if (it != null) {

                for (error in it) {
                    onValidationError(error)
                }
            }
        })
    }

    private fun onValidationError(error: ValidationError) {
        val name = error.name
        val error = error.error

        // Only "start_date" and "end_date" map to fields; errors with any other name are dropped
        // without being shown.
        when (name) {
            "start_date" -> {
                view!!.findViewById<TextInputEditText>(R.id.from_edit_text).error = error
            }

            "end_date" -> {
                view!!.findViewById<TextInputEditText>(R.id.to_edit_text).error = error

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes any items already in the menu, so only the title-and-close header
        // remains.
        menu.clear()

        inflater.inflate(R.menu.title_close_action_provider_menu, menu)

        val actionProvider =
            MenuItemCompat
                .getActionProvider(menu.findItem(R.id.add_custom_header)) as TitleCloseActionProvider

        actionProviderHeader = actionProvider

        // The title is set whenever the provider's onInitLiveData emits, not when the menu is
        // inflated.
        actionProviderHeader.onInitLiveData.observe(
            this,
            Observer {

                actionProviderHeader.setTitleText(getString(R.string.download_excel))
            })

        // Uses the same close path as the tablet close_btn.
        actionProviderHeader.onCloseClicked = {
            close()
        }

        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The asterisk marks both dates as required.
        view.findViewById<TextInputLayout>(R.id.from_layout).hint = getString(R.string.from) + "*"
        view.findViewById<TextInputLayout>(R.id.to_layout).hint = getString(R.string.to_recipient) + "*"

        view.findViewById<TextInputEditText>(R.id.from_edit_text).setOnClickListener {

            // A pick clears the field's error and stores the date in the view model; the field
            // text is changed only by the startDateLiveData observer.
            showDatePicker(
                viewModel.holidayStartDate,
                viewModel.holidayStartDate,
                viewModel.holidayEndDate
            ) { _: Int, _: Int, _: Int, date ->

                view.findViewById<TextInputEditText>(R.id.from_edit_text).error = null
                viewModel.startDate = date
            }
        }

        view.findViewById<TextInputEditText>(R.id.to_edit_text).setOnClickListener {

            // Unlike the from picker, this one receives the current endDate and startDate, with
            // holidayEndDate as the last argument.
            showDatePicker(
                viewModel.endDate,
                viewModel.startDate,
                viewModel.holidayEndDate
            ) { _: Int, _: Int, _: Int, date ->
                view.findViewById<TextInputEditText>(R.id.to_edit_text).error = null
                viewModel.endDate = date
            }
        }

        view.findViewById<MaterialButton>(R.id.exportBtn).setOnClickListener {
            // Export runs only when write-storage permission is granted; with no activity, or a
            // denial, the click does nothing.
            activity?.let {
                RxPermissions(it)
                    .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe { permissionGranted ->
                        if (permissionGranted) {
                            viewModel.onExportClicked()
                        }
                    }
            }
        }

        // close_btn gets a listener only on tablets.
        if (isTablet()) {
            view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {

                close()
            }
        }
    }

    /**
     * Also toggles the in-layout indicator; view!! throws if this runs while the fragment has no
     * view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Besides the base handling, each error is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)

        errorDialog(error)
    }

    override fun getNavTag(): String {
        return "holiday_export_replies"
    }

    private fun observeOnStartDate() {
        viewModel.startDateLiveData.observe(this, Observer {

            view!!.findViewById<TextInputEditText>(R.id.from_edit_text).setText(it)
        })
    }

    private fun observeOnEndDate() {
        viewModel.endDateLiveData.observe(this, Observer {

            view!!.findViewById<TextInputEditText>(R.id.to_edit_text).setText(it)
        })
    }

    /**
     * Any emission closes the screen, whatever value it carries.
     */
    private fun observeOnDownloadFinished() {

        viewModel.onDownloadFinishedLiveData.observe(this, Observer {

            close()
        })
    }

    /**
     * On phones the hosting activity must be a BaseActivity, otherwise the cast throws
     * ClassCastException; a null navigationManager makes the call a no-op.
     */
    private fun close() {
        if (isTablet()) {
            dismiss()
        } else {
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        }
    }
}
