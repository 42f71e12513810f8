/*
 * Dialog that edits the InstitutionPayersFilterModel held by its view model and hands it back
 * through a callback. onCreate builds the view model from the Kodein factory, replaces its model
 * with the one from the arguments, and starts it. onViewCreated then binds the sort field, the
 * descending switch and the two buttons to that model. Apply passes the view model's model object
 * to the listener; cancel clears through the view model and reports nothing.
 */
package eu.soldebex.android.app.billing.payers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.InstitutionPayersFilterModel
import eu.soldebex.android.app.entities.OrderByFieldModel
import org.kodein.di.generic.factory

/**
 * Lets the user pick the column and direction the payers list is sorted by.
 */
class InstitutePayersFiltersDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_FILTERS = "arg_filters"

        fun newInstance(filter: InstitutionPayersFilterModel) =
            InstitutePayersFiltersDialogFragment().apply { setArgs(ARG_FILTERS to filter) }
    }

    private lateinit var viewModel: InstitutePayersFiltersViewModel
    /**
     * Kodein factory binding that takes this fragment as its argument; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseDialogFragment) -> InstitutePayersFiltersViewModel by factory()
    private var onFiltersSelected: (InstitutionPayersFilterModel) -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter from the arguments is set before start(), so start works on the caller's
        // filter. With no argument, the view model keeps its own model.
        viewModel = viewModelProvider(this)
        (arguments?.getParcelable<InstitutionPayersFilterModel>(ARG_FILTERS))?.let { viewModel.filterModel = it }
        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is removed and the window made transparent, so only the inflated layout's own
        // background shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_fragment_payers_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sortingEditText = view.findViewById<TextInputEditText>(R.id.sorting_edit_text)
        // A null selected option sets null text, which leaves the field empty.
        sortingEditText.setText(viewModel.filterModel.selectedOrderOption?.name)
        sortingEditText.setOnClickListener {
            it.showSelectPopUp(options = viewModel.filterModel.orderOptions) { _, order: OrderByFieldModel, _ ->
                // The first pick takes the option itself; later picks copy into the selected one.
                if (viewModel.filterModel.selectedOrderOption == null) viewModel.filterModel.selectedOrderOption = order
                else viewModel.onSortingTypeSelected(order)
                sortingEditText.setText(order.name)
            }
        }
        view.findViewById<SwitchCompat>(R.id.sorting_switch).apply {
            // The switch starts from the model's current direction, and each toggle calls
            // setSortingType at once rather than waiting for apply.
            isChecked = viewModel.isDescending()
            setOnCheckedChangeListener { _, isChecked -> viewModel.setSortingType(isChecked) }
        }
        // Clears through the view model and closes without calling onFiltersSelected, so the
        // caller's listener is never told about a cancel.
        view.findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            viewModel.onClearClicked()
            dismiss()
        }
        view.findViewById<MaterialButton>(R.id.filter_btn).setOnClickListener {
            // Passes the model object itself, so the listener receives the same instance the view
            // model edited.
            onFiltersSelected(viewModel.filterModel)
            dismiss()
        }
    }

    /**
     * The listener is kept only in a field, so a dialog the system recreates uses the no-op
     * default until this is called again.
     */
    fun setOnFiltersSelected(onFiltersSelected: (InstitutionPayersFilterModel) -> Unit) {
        this.onFiltersSelected = onFiltersSelected
    }
}
