/*
 * Shows, in a bottom sheet, the users returned by one survey's history, for the survey id passed
 * through newInstance. onCreate builds the view model from the injected factory and gives it that
 * id. onViewCreated attaches the observers, starts the load, and sets up the list, title, close
 * button and skeleton placeholder. Each list the view model publishes is fed into the
 * PostHistoryAdapter and hides the skeleton. Errors come back through showError as an error
 * dialog.
 */
package eu.soldebex.android.app.surveys.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.newsfeed.history.PostHistoryAdapter
import org.kodein.di.generic.factory

class SurveyHistoryFragment : BaseBottomSheetDialogFragment() {

    /**
     * Assigned in onCreate, so getBaseViewModel and every method below assume onCreate has already
     * run.
     */
    private lateinit var viewModel: SurveyHistoryViewModel
    /**
     * Kodein factory that builds the view model for the given fragment; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> SurveyHistoryViewModel by factory()

    private lateinit var userItemAdapter: PostHistoryAdapter
    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // A missing argument falls back to an empty id, which is still sent unchanged in the load
        // request when start runs.
        viewModel.surveyId = arguments?.getString(ARG_SURVEY_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet_dialog_fragment,
            container,
            true
        )!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adjustSize()

        // Observers are attached and loading starts before the adapter and skeleton below are
        // assigned. The callback still finds them set because LiveData delivers only once the
        // owner is started, which is after onViewCreated returns.
        initSubscribers()

        // Starts empty; setNewData replaces the whole contents when the history arrives.
        userItemAdapter = PostHistoryAdapter(listOf())

        with(requireView().findViewById<RecyclerView>(R.id.recycler_view)) {
            layoutManager = verticalLayoutManager()
            adapter = userItemAdapter

            val dividerDecoration = DividerItemDecorator(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_sheet_list_divider
                )!!
            )

            addItemDecoration(dividerDecoration)
        }

        with(requireView().findViewById<TextView>(R.id.title_text_view)) {
            text = getString(R.string.history)

            // These params replace the ones from the layout, so the title keeps only wrap-content
            // size and horizontal centring inside its RelativeLayout.
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            params.addRule(RelativeLayout.CENTER_HORIZONTAL)

            layoutParams = params
        }

        requireView().findViewById<ImageView>(R.id.close_image_view).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.close_image_view).visible(false)

        // Covers the list with three placeholder rows of the given layout; the adapter passed here
        // is the one shown again when hide() is called.
        recyclerViewSkeletonScreen = requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
            .getRecyclerSkeleton(
                userItemAdapter,
                R.layout.layout_news_feed_user_skeleton_item,
                3
            )

        recyclerViewSkeletonScreen.show()
    }

    private fun initSubscribers() {
        observeSurveyHistory(viewModel, this)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)


        // Triggers the request; surveyId was already set in onCreate, so the load uses the
        // argument's id.
        viewModel.start()
    }

    private fun observeSurveyHistory(
        viewModel: SurveyHistoryViewModel,
        owner: LifecycleOwner
    ) = with(viewModel) {
        // Each emission replaces the list and hides the skeleton. Only this path hides it, so
        // after an error the placeholders stay behind the error dialog.
        surveyHistoryLiveData.observe(owner, Observer {
            userItemAdapter.setNewData(it)

            recyclerViewSkeletonScreen.hide()
        })
    }

    /**
     * Keeps the base handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_SURVEY_ID = "news_survey_id"

        /**
         * Stores surveyId under ARG_SURVEY_ID, the key onCreate reads back into the view model.
         */
        fun newInstance(
            surveyId: String
        ): SurveyHistoryFragment {
            return SurveyHistoryFragment().apply {
                setArgs(
                    ARG_SURVEY_ID to surveyId
                )
            }
        }
    }
}
