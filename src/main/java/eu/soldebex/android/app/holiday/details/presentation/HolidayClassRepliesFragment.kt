/*
 * Shows one day's class-grouped replies in a vertical list. newInstance stores the day and a
 * reply-state flag as arguments; onCreate reads them back and gets the view model from the hosting
 * activity. initView then has the view model build the sectioned entries and hands them, with the
 * flag, to the replies adapter.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DayView
import org.kodein.di.generic.factory

class HolidayClassRepliesFragment : BaseFragment() {
    /**
     * Kodein factory that builds the details view model for a given activity.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayDetailsViewModel by factory()
    private lateinit var viewModel: HolidayDetailsViewModel

    var replies: DayView = DayView()
    var state: Boolean = false

    /**
     * viewModel is set only in onCreate, so calling this earlier throws because the property is
     * not yet initialized.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are force-unwrapped, so creating the fragment without newInstance fails
        // here with a null pointer exception.
        replies = arguments?.getParcelable(ARG_REPLIES)!!
        state = arguments?.getBoolean(ARG_REPLY_STATE)!!
        // The host must be a BaseActivity or this cast throws.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Runs after onCreate, so replies already holds the day from the arguments.
        val repliesList = viewModel.createClassRepliesList(replies.allComingGroups)
        requireView().findViewById<RecyclerView>(ViewIds.replies_list).adapter = HolidayClassRepliesAdapter(repliesList.toMutableList(), state)
        requireView().findViewById<RecyclerView>(ViewIds.replies_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun getLayoutResId(): Int = R.layout.layout_holiday_class_replies

    companion object {
        private const val ARG_REPLIES = "repliesList"
        private const val ARG_REPLY_STATE = "state"

        fun newInstance(replies: DayView, state: Boolean): HolidayClassRepliesFragment =
                HolidayClassRepliesFragment().apply { setArgs(ARG_REPLIES to replies, ARG_REPLY_STATE to state) }
    }
}
