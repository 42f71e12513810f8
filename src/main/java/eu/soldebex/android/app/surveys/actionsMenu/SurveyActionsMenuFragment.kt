/*
 * Bottom sheet that lists survey actions. The view model is created in onCreate. Once the view
 * exists, the sheet observes the view model's menu LiveData and calls start. Each emitted list
 * rebuilds the recycler adapter and resizes the sheet. Tapping an item notifies the listener
 * supplied through bindListener and then dismisses the sheet.
 */
package eu.soldebex.android.app.surveys.actionsMenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import org.kodein.di.generic.factory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

class SurveyActionsMenuFragment : BaseBottomSheetDialogFragment() {

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * A Kodein factory that receives this fragment. It is invoked once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> SurveyActionsMenuViewModel by factory()

    /**
     * Assigned in onCreate. If getBaseViewModel is read before then, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SurveyActionsMenuViewModel
    /**
     * Held only as a plain field, so it is null until bindListener is called and is not restored
     * from savedInstanceState.
     */
    private var listener: SelectionListener? = null

    private lateinit var actionsMenuAdapter: SurveyActionsMenuAdapter

    companion object {
        fun newInstance(): SurveyActionsMenuFragment {
            val fragment = SurveyActionsMenuFragment()
            fragment.setArgs()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_survey_actions_menu, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSubscribers()
    }

    private fun initSubscribers() {
        // The observer is registered first and then start is called. The fragment itself, not its
        // view lifecycle, is passed as the lifecycle owner.
        viewModel.observeMenu(this)
        viewModel.start()
    }

    private fun SurveyActionsMenuViewModel.observeMenu(viewLifecycleOwner: LifecycleOwner) {
        // Each emission builds a new adapter and layout manager rather than updating the existing
        // ones.
        actionsMenuLiveData.observe(viewLifecycleOwner) {
            setupRecyclerView(it)
            adjustSize()
        }
    }

    private fun setupRecyclerView(actionsMenu: List<ActionMenuItem>) {
        actionsMenuAdapter = SurveyActionsMenuAdapter(actionsMenu, onSelected = ::onSelected)

        // Looks up the recycler in the fragment's root view. The !! throws if that view is null
        // when an emission arrives.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.apply {
            layoutManager = verticalLayoutManager()
            adapter = actionsMenuAdapter
        }
    }

    fun bindListener(listener: SelectionListener) {
        this.listener = listener
    }

    /**
     * When no listener is bound, the selection is dropped but the sheet still dismisses.
     */
    private fun onSelected(actionMenuItem: ActionMenuItem) {
        listener?.onSelected(actionMenuItem)
        dismiss()
    }
}
