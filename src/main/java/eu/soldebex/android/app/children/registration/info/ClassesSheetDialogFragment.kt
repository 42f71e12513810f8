/*
 * Shows a bottom sheet that lists an institution's classes and marks the selected one. Each tap
 * goes through InstitutionClassesViewModel. The class list and the starting selection come in as
 * fragment arguments. A tap calls onClassSelected, which sets each item's isSelected flag and
 * posts the list to classesLiveData. The observer registered here passes that list to
 * InstitutionClassesAdapter. The view model is created in onCreate and the adapter in
 * onViewCreated, and that order matters for the observer.
 */
package eu.soldebex.android.app.children.registration.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator

import org.kodein.di.generic.factory

class ClassesSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val ARG_CLASSES = "arg_classes"
        private const val ARG_CLASS = "arg_selected_class"

        /**
         * Both values are stored in the arguments bundle and read back in onCreate. A fragment
         * created without these arguments has no ARG_CLASS, and the non-null cast in onCreate then
         * throws.
         */
        fun newInstance(classes: List<InstitutionClassModelView>, selectedClassModelView: InstitutionClassModelView): ClassesSheetDialogFragment {
            val classesSheetDialogFragment = ClassesSheetDialogFragment()
            classesSheetDialogFragment.setArgs(ARG_CLASSES to classes, ARG_CLASS to selectedClassModelView)
            return classesSheetDialogFragment
        }
    }

    /**
     * This is a Kodein factory binding. onCreate calls it with this fragment to get the view
     * model.
     */
    private val viewModelProvider: (BaseBottomSheetDialogFragment) -> InstitutionClassesViewModel by factory()

    private lateinit var institutionClassesViewModel: InstitutionClassesViewModel

    private lateinit var institutionsClassesAdapter: InstitutionClassesAdapter

    private var selectedClass: InstitutionClassModelView = InstitutionClassModelView()

    private var institutionClasses: List<InstitutionClassModelView> = listOf()

    override fun getBaseViewModel(): BaseViewModel {
        return institutionClassesViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This argument is required: if it is missing, the value is null and the cast to a
        // non-null type throws. The value is kept as the starting selection that onViewCreated
        // applies.
        selectedClass = arguments?.get(ARG_CLASS) as InstitutionClassModelView
        // If the list is missing, it falls back to an empty list and the sheet shows no rows.
        institutionClasses = arguments?.getParcelableArrayList<InstitutionClassModelView>(ARG_CLASSES) ?: listOf()
        institutionClassesViewModel = viewModelProvider(this)
        // This observer is registered before the adapter exists. It still works because LiveData
        // delivers values only once this lifecycle has started, which comes after onViewCreated
        // has set the adapter.
        observeOnLoadInstitutions()

        observerError(institutionClassesViewModel, this)
        observeLoadingVisible(institutionClassesViewModel, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, true)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and gets its rows only through classesLiveData. A tap passes
        // the whole institutionClasses list, so the view model can reset the flag on every item.
        institutionsClassesAdapter = InstitutionClassesAdapter(listOf()) {
            institutionClassesViewModel.onClassSelected(it, institutionClasses)
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.recycler_view)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = institutionsClassesAdapter

        val dividerItemDecorator = DividerItemDecorator(ContextCompat.getDrawable(recyclerView.context!!, R.drawable.bg_sheet_list_divider)!!)
        recyclerView.addItemDecoration(dividerItemDecorator)

        requireView().findViewById<TextView>(R.id.title_text_view).text = getString(R.string.classes)
        requireView().findViewById<ImageView>(R.id.close_image_view).setOnClickListener {
            dismiss()
        }

        // Applies the preselected class when the sheet opens. This fills the list and also
        // notifies the registration info publisher once, before any tap.
        institutionClassesViewModel.onClassSelected(selectedClass, institutionClasses)
    }

    private fun observeOnLoadInstitutions() {
        val observer = Observer<List<InstitutionClassModelView>> { list ->
            institutionsClassesAdapter.setNewData(list)
        }

        institutionClassesViewModel.classesLiveData.observe(this, observer)
    }

    /**
     * Adds an error dialog showing the message, on top of the base class handling.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
}
