/*
 * Shows a screen for editing a survey filter by title, date range and recipients, then applying or
 * resetting it. onCreate resolves the view model and the SurveysFlow from injected factories and
 * seeds the view model with the filter model passed in the arguments. initView then wires two
 * directions: field edits and button taps call into the view model, and the view model's LiveData
 * writes text back into the fields and toggles the Apply and Reset buttons. Every navigation step
 * (date picker, recipients list, going back) goes through the flow. onCreate must run before
 * initView because both lateinit fields are set there.
 */
package eu.soldebex.android.app.surveys.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import org.kodein.di.generic.factory

class SurveyFilterFragment : BaseFragment() {

    companion object {
        private const val ARG_FILTER_MODEL = "arg_filter_model"

        /**
         * The key written here must match ARG_FILTER_MODEL, because onCreate reads the model back
         * under that constant.
         */
        fun newInstance(filterModel: SurveyFilterModel): SurveyFilterFragment {
            return SurveyFilterFragment().apply {
                setArgs(
                    "arg_filter_model" to filterModel
                )
            }
        }
    }

    /**
     * The view model factory takes this fragment and the flow factory takes the host activity;
     * both are called once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> SurveyFilterViewModel by factory()
    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()


    lateinit var viewModel: SurveyFilterViewModel
    private lateinit var flow: SurveysFlow
    /**
     * Stays null until onCreateOptionsMenu has inflated the header menu.
     */
    private var header: SurveyFilterHeaderActionProvider? = null

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        // A missing argument bundle or model gives null, and null is passed on to the view model
        // as it is.
        val model = arguments?.getParcelable<SurveyFilterModel>(ARG_FILTER_MODEL)
        viewModel.setSelectedFilter(model)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so that only the filter header item is shown.
        menu.clear()
        inflater.inflate(R.menu.survey_filter_header_menu, menu)
        val item = menu.findItem(R.id.survey_filter_header)
        // The menu resource must declare SurveyFilterHeaderActionProvider on this item, or the
        // cast throws.
        header = MenuItemCompat.getActionProvider(item) as SurveyFilterHeaderActionProvider
        // Closing from the header leaves the screen without applying or resetting the filter.
        header?.setOnCloseClicked { flow.navigateBack(this) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        initSubscribers()

        // getView() is non-null here because initView receives the created view; the same holds
        // for the observers, which only run while the fragment's lifecycle is active.
        getView()!!
            .findViewById<TextInputEditText>(R.id.et_title)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke reports the full current text, and null text is sent as an
                    // empty string.
                    viewModel.onTitleChanged(s?.toString() ?: "", true)
                }
            })


        getView()!!
            .findViewById<TextInputEditText>(R.id.et_date_range)
            .setOnClickListener {
                flow.openRangeDatePicker(
                    dateCallback = { startDate, endDate ->
                        viewModel.onDateRangeSelected(startDate ?: 0, endDate ?: 0)
                    }
                )
            }

        getView()!!
            .findViewById<TextInputEditText>(R.id.et_recipients)
            .setOnClickListener {
                hideKeyboard()
                // The view model's current recipients are passed along, or an empty list if it has
                // none.
                flow.openFilterRecipientsList(viewModel.recipients ?: listOf())
            }

        getView()!!
            .findViewById<MaterialButton>(R.id.btn_reset)
            .setOnClickListener {
                // Clears the three fields in the view first, then resets the view model's filter,
                // then leaves the screen.
                resetFilter()
                viewModel.resetFilter()
                flow.navigateBack(this)
            }

        getView()!!
            .findViewById<MaterialButton>(R.id.btn_apply)
            .setOnClickListener {
                // Applies the filter in the view model, then leaves the screen.
                viewModel.applyFilter()
                flow.navigateBack(this)
            }

    }

    private fun initSubscribers() {
        observeTitle(viewModel, this)
        observeDateRange(viewModel, this)
        observeRecipients(viewModel, this)
        observeEnableApplyButton(viewModel, this)
        observeEnableResetButton(viewModel, this)
        observerError(viewModel, this)
        // start is called only after all six observers are registered.
        viewModel.start()
    }

    private fun observeTitle(viewModel: SurveyFilterViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.titleLiveData.observe(lifecycleOwner) {
            getView()!!
                .findViewById<TextInputEditText>(R.id.et_title)
                .setText(it)
        }
    }

    private fun observeDateRange(viewModel: SurveyFilterViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.dateRangeLiveData.observe(lifecycleOwner) {
            getView()!!
                .findViewById<TextInputEditText>(R.id.et_date_range)
                .setText(it)
        }
    }

    private fun observeRecipients(
        viewModel: SurveyFilterViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.recipientLiveData.observe(lifecycleOwner) {
            getView()!!
                .findViewById<TextInputEditText>(R.id.et_recipients)
                .setText(it)
        }
    }

    private fun observeEnableApplyButton(
        viewModel: SurveyFilterViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.enableApplyButtonLiveData.observe(lifecycleOwner) {
            getView()!!
                .findViewById<MaterialButton>(R.id.btn_apply)
                .isEnabled = it
        }
    }

    private fun observeEnableResetButton(
        viewModel: SurveyFilterViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.enableResetButtonLiveData.observe(lifecycleOwner) {
            getView()!!
                .findViewById<MaterialButton>(R.id.btn_reset)
                .isEnabled = it
        }
    }


    /**
     * Runs the base handling first, then also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(this, error)
    }

    /**
     * Clears only the displayed text; the filter state itself is cleared by viewModel.resetFilter.
     */
    private fun resetFilter() {
        getView()!!.findViewById<TextInputEditText>(R.id.et_title).setText("")
        getView()!!.findViewById<TextInputEditText>(R.id.et_date_range).setText("")
        getView()!!.findViewById<TextInputEditText>(R.id.et_recipients).setText("")
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_survey_filter
    }

    override fun getNavTag(): String {
        return "survey_filter"
    }

}
