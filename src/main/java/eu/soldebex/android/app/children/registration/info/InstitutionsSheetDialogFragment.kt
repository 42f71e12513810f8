/*
 * Shows a bottom sheet listing institutions and lets the user pick one, with a placeholder list
 * shown until data arrives. The fragment receives the current institution as an argument, hands it
 * to its view model, and then observes the view model's institution list, errors and loading
 * state. The view model is created in onCreate and must exist before the views are built, because
 * the adapter's tap callback and the start call both go through it. Each emitted list hides the
 * skeleton and replaces the adapter's data, so a tap is reflected only after the view model posts
 * a new list.
 */
package eu.soldebex.android.app.children.registration.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import org.kodein.di.generic.factory

class InstitutionsSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Each call to this factory builds a view model for the given fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseBottomSheetDialogFragment) ->
            RegistrationInfoInstitutionsViewModel by factory()

    private lateinit var registrationInfoInstitutionsViewModel: RegistrationInfoInstitutionsViewModel

    private var selectedInstitution: RegInfoInstitutionModelView = RegInfoInstitutionModelView()

    override fun getBaseViewModel(): BaseViewModel? {
        return registrationInfoInstitutionsViewModel
    }

    private lateinit var institutionsAdapter: InstitutionsAdapter

    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be built through newInstance: without the argument, the cast of null
        // to a non-null type throws.
        selectedInstitution = arguments?.get(ARG_INSTITUTION) as RegInfoInstitutionModelView
        registrationInfoInstitutionsViewModel = viewModelProvider.invoke(this)
        // Copied before start so that the first list posted already flags the current institution.
        registrationInfoInstitutionsViewModel.selectedInstitution = selectedInstitution
        observeOnLoadInstitutions()
        observerError(registrationInfoInstitutionsViewModel, this)
        observeLoadingVisible(registrationInfoInstitutionsViewModel, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty; a tap only reaches the view model, which re-flags the list,
        // posts it back through institutionsLiveData and publishes the choice.
        institutionsAdapter = InstitutionsAdapter(emptyList()) {
            registrationInfoInstitutionsViewModel.onInstitutionSelected(it)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = institutionsAdapter
        recyclerView.addItemDecoration(
            DividerItemDecorator(ContextCompat.getDrawable(recyclerView.context, R.drawable.bg_sheet_list_divider)!!)
        )

        requireView().findViewById<TextView>(R.id.title_text_view).text =
            getString(R.string.settings)
        requireView().findViewById<ImageView>(R.id.close_image_view).setOnClickListener {
            dismiss()
        }
        // start runs before the skeleton is created, which is fine because postValue delivers on
        // the main thread only after onViewCreated returns, by which time
        // recyclerViewSkeletonScreen is assigned.
        registrationInfoInstitutionsViewModel.start()
        recyclerViewSkeletonScreen = getRecyclerSkeleton(
            recyclerView, institutionsAdapter,
            R.layout.layout_institution_skeleton_item, 5
        )
        recyclerViewSkeletonScreen.show()
    }

    private fun observeOnLoadInstitutions() {
        registrationInfoInstitutionsViewModel.institutionsLiveData.observe(this,
                                                                           {
                                                                               // Runs for every posted list, including the re-posts
                                                                               // after each selection, so hiding an already hidden
                                                                               // skeleton must be harmless.
                                                                               recyclerViewSkeletonScreen.hide()
                                                                               institutionsAdapter.setNewData(
                                                                                   it)
                                                                           })
    }

    companion object {
        private const val ARG_INSTITUTION = "arg_institution"

        /**
         * The only way shown to supply ARG_INSTITUTION, which onCreate requires.
         */
        fun newInstance(institution: RegInfoInstitutionModelView) = InstitutionsSheetDialogFragment()
            .apply { setArgs(ARG_INSTITUTION to institution) }
    }

    /**
     * Keeps the base handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
}
