/*
 * Shows a holiday's reply summary. It reads a HolidayView from the fragment arguments, passes it
 * to HolidayRepliesViewModel and starts the view model. Each time holidayDetailsLiveData emits, it
 * redraws the header and the weeks list. Navigation to the recipients dialog and to a single week
 * goes through HolidayRepliesFlow. Both the view model and the flow are created in onCreate, which
 * therefore has to run before any view callback uses them.
 */
package eu.soldebex.android.app.holiday.revamp.replies.peresentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.revamp.replies.flow.HolidayRepliesFlow
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.kodein.di.generic.factory

class HolidayRepliesFragment : BaseFragment() {

    companion object {
        const val ARG_HOLIDAY = "args.holiday"
        /**
         * The holiday is stored under ARG_HOLIDAY and read back as a parcelable in onCreate.
         */
        fun newInstance(holiday: HolidayView) = HolidayRepliesFragment().apply {
            setArgs(ARG_HOLIDAY to holiday)
        }
    }

    private val viewModelProvider: (Fragment) -> HolidayRepliesViewModel by factory()
    private val flowProvider: (BaseActivity) -> HolidayRepliesFlow by factory()

    /**
     * Assigned in onCreate, so reading these any earlier throws.
     */
    private lateinit var flow: HolidayRepliesFlow
    private lateinit var viewModel: HolidayRepliesViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_replies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host activity has to be a BaseActivity; otherwise this cast throws.
        flow = flowProvider(activity as BaseActivity)
        // Missing arguments or a missing key hand null to setHolidayModel.
        viewModel.setHolidayModel(arguments?.getParcelable(ARG_HOLIDAY))
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing per view means each new view receives the latest value.
        observeHolidayLiveData()
    }

    private fun observeHolidayLiveData() {
        // Uses the view lifecycle owner, so updates arrive only while the view exists.
        viewModel.holidayDetailsLiveData.observe(viewLifecycleOwner) { setupHolidayDetails(it) }
    }

    private fun setupHolidayDetails(holidayView: HolidayView) {
        requireView().findViewById<TextView>(R.id.holiday_text_view).text = holidayView.title
        // The date range is shown as start and end joined by " - ".
        requireView().findViewById<TextView>(R.id.holiday_date_text_view).text = holidayView.startDateDisplay + " - " + holidayView.endDateDisplay
        requireView().findViewById<TextView>(R.id.replied_count_text_view).text = "${holidayView.totalReplied} ${getString(R.string.replied)}"
        requireView().findViewById<TextView>(R.id.not_replied_count_text_view).text = "${holidayView.totalNoReplied} ${getString(R.string.did_not_reply)}"
        requireView().findViewById<TextView>(R.id.description_text_view).text = holidayView.description
        requireView().findViewById<TextView>(R.id.recipients_text_view).text = holidayView.recipients.toCommaSeparated()
        // When there are more than two recipients, the extra count is shown: for 5 recipients the
        // text is " +3".
        if (holidayView.recipients.size > 2) {
            requireView().findViewById<TextView>(R.id.invited_count_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.invited_count_text_view).text = " +" + (holidayView.recipients.size - 2)
        }
        // A tap anywhere on the recipients row opens the dialog with the full list, not only the
        // names shown.
        requireView().findViewById<LinearLayout>(R.id.recipient_linear_layout).setOnClickListener {
            flow.openRecipientsDialog(holidayView.recipients)
        }
        setupRepliesAdapter(holidayView.weeks)
    }

    private fun setupRepliesAdapter(items: List<WeekView>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.replies_weeks_recycler_view)
        recyclerView.apply {
            // A new adapter is created on each emission. A tapped week opens against
            // viewModel.holiday, and nothing happens while that is null.
            adapter = HolidayRepliesWeeksAdapter(items.toMutableList()) { week -> viewModel.holiday?.let { flow.openHolidayWeek(it, week) } }
            layoutManager = verticalLayoutManager()
        }
    }
}
