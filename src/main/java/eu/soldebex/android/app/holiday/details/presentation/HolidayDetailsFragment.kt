/*
 * Shows one holiday's details, loaded by its id, and sends the user's actions to HolidayFlow. The
 * id travels in the fragment arguments from newInstance to onCreate, which also builds the view
 * model and the flow controller. initView wires clicks to flow calls, and onResume subscribes to
 * the view model's streams before asking it to load. Each load result is stored in
 * holidayViewModel, which the click handlers and the edit action read, and
 * loadHolidayDetailsSuccess fills the layout from it. The view model's reply-state streams pick
 * which of five reply controls is visible, and a delete shows a message and pops the back stack.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Screen for a single holiday; its view model and flow controller are tied to the hosting
 * BaseActivity, so the fragment must live in one.
 */
class HolidayDetailsFragment : BaseFragment() {

    companion object {

        /**
         * Also used as the back-stack tag that deleteHolidaySuccess pops to, inclusively.
         */
        const val TAG = "HolidayDetailsFragment"
        private const val ARG_Holiday_ID = "holiday_id"
        const val FROM_CALENDAR = 0
        const val FROM_OTHER = 1
        /**
         * Request code passed with the holiday when the edit screen is opened from the overflow
         * menu.
         */
        private const val RC_EDIT_HOLIDAY = 0

        /**
         * The id stored here is read back in onCreate; a fragment built without this argument ends
         * up with an empty holidayId.
         */
        fun newInstance(holidayId: String): HolidayDetailsFragment {
            val fragment = HolidayDetailsFragment()
            fragment.setArgs(ARG_Holiday_ID to holidayId)
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.layout_holiday_details

    /**
     * Kodein factory that builds the view model from an activity; it is called once, in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayDetailsViewModel by factory()

    private val dateFormatter: DateFormatter by instance()

    private lateinit var holidayFlow: HolidayFlow

    /**
     * Set only by the details-success handler, so reading it before the first details emission
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var holidayViewModel: HolidayView

    /**
     * viewModel is lateinit and assigned in onCreate, so the base class must not ask for it
     * earlier.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    internal lateinit var viewModel: HolidayDetailsViewModel

    /**
     * Replaced in onCreate with the argument value, or with an empty string when the argument is
     * absent.
     */
    internal var holidayId: String = ""

    /**
     * Passes the most recently loaded holiday, not a reloaded one, together with RC_EDIT_HOLIDAY.
     */
    internal fun onEditClick() {
        holidayFlow.openEditHoliday(holidayViewModel, RC_EDIT_HOLIDAY)
    }

    /**
     * Asks for confirmation first; the message replaces the {{object}} placeholder with the
     * lower-cased holiday label. On confirm the dialog is dismissed and the delete starts; its
     * outcome arrives later through deleteHolidaySuccessObservable, not here.
     */
    internal fun onDeleteClick(holidayId: String) {
        val deleteConfirmationMessage = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(getString(R.string.holiday_feedback).toLowerCase())
        )

        val dialog = ConfirmActionDialog(deleteConfirmationMessage)

        dialog.onConfirmClickedObservable
            .subscribeBy(onNext = {
                dialog.dismiss()
                viewModel.deleteHoliday(holidayId)
            })

        dialog.onCancelClickedObservable
            .subscribeBy(onNext = { dialog.dismiss() })

        dialog.show(childFragmentManager, "error_dialog")
    }

    /**
     * Both casts throw ClassCastException if the host activity is not a BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        holidayId = arguments?.getString(ARG_Holiday_ID).orEmpty()
        viewModel = viewModelProvider((activity as BaseActivity))
        holidayFlow = HolidayFlowController((activity as BaseActivity), 0)
    }

    /**
     * The two count containers open per-class reply dialogs by id alone, while the four buttons
     * pass the loaded holiday. reply and edit_reply open the same reply screen.
     */
    override fun initView(view: View) {
        super.initView(view)
        val replied_container = requireView().findViewById<RelativeLayout>(R.id.replied_container)
        replied_container.clicks()
            .subscribe {
                holidayFlow.showClassesRepliesDialog(holidayId)
            }

        val not_replied_container =
            requireView().findViewById<RelativeLayout>(R.id.didnt_reply_container)
        not_replied_container.clicks()
            .subscribe {
                holidayFlow.showClassesDidntReplyDialog(holidayId)
            }

        requireView().findViewById<MaterialButton>(R.id.show_replies)
            .clicks()
            .subscribe {
                holidayFlow.showHolidayRepliesDetails(holidayViewModel)
            }

        requireView().findViewById<MaterialButton>(R.id.replay_registered)
            .clicks()
            .subscribe {
                // The admin check is read at click time, so it follows the view model's current
                // flag rather than the one seen when the view was built.
                if (viewModel.canViewHolidayAdmin)
                    holidayFlow.showAdminHolidayReplies(holidayViewModel) else
                    holidayFlow.showHolidayReplies(holidayViewModel)
            }

        requireView().findViewById<MaterialButton>(R.id.reply)
            .clicks()
            .subscribe {
                holidayFlow.showReplyOnHoliday(holidayViewModel)
            }
        requireView().findViewById<MaterialButton>(R.id.edit_reply)
            .clicks()
            .subscribe {
                holidayFlow.showReplyOnHoliday(holidayViewModel)
            }
    }

    override fun onResume() {
        super.onResume()
        // Loading and error handlers come from the base class and drive setLoadingIndicatorVisible
        // and the error display.
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeLoadHolidayDetailsSuccess()
        subscribeDeleteHolidaySuccess()
        subscribeNavigationHolidays()
        subscribeShowReplyOnHolidaySuccess()
        subscribeShowRepliesOnHolidaySuccess()
        subscribeShowNoRepliesOnHolidaySuccess()
        subscribeShowAdminRepliesOnHolidaySuccess()
        subscribeShowEditReplyOnHolidaySuccess()
        subscribeError(viewModel)

        // The handlers are subscribed before start and load, so results emitted while loading
        // reach them. setSelectedHolidayId runs before start, which loads the details too, so both
        // loads use this fragment's id.
        viewModel.setSelectedHolidayId(holidayId)
        viewModel.start()
        viewModel.loadHolidayDetails()
    }

    /**
     * The holiday is stored before rendering because loadHolidayDetailsSuccess and every click
     * handler read the field, not the emitted value.
     */
    private fun subscribeLoadHolidayDetailsSuccess() {
        addDisposable(viewModel.holidayDetailsSuccessObservable
            .subscribeBy(onNext = { holiday ->
                holidayViewModel = holiday
                loadHolidayDetailsSuccess()
            }))
    }

    private fun subscribeDeleteHolidaySuccess() {
        addDisposable(viewModel.deleteHolidaySuccessObservable
            .subscribeBy(onNext = this::deleteHolidaySuccess))
    }

    /**
     * This stream carries a Boolean that decides whether the reply button is shown; the other
     * reply-state streams only signal.
     */
    private fun subscribeShowReplyOnHolidaySuccess() {
        addDisposable(viewModel.showReplyOnHolidayObservable
            .subscribeBy(onNext = this::showReplyOnHoliday))
    }

    private fun subscribeShowEditReplyOnHolidaySuccess() {
        addDisposable(viewModel.showEditReplyOnHolidayObservable
            .subscribeBy(onNext = { this.showEditReplyOnHoliday() }))
    }

    private fun subscribeShowRepliesOnHolidaySuccess() {
        addDisposable(viewModel.showRepliesOnHolidayObservable
            .subscribeBy(onNext = { this.showRepliesOnHoliday() }))
    }

    private fun subscribeShowAdminRepliesOnHolidaySuccess() {
        addDisposable(viewModel.showAdminReplisOnHolidayObservable
            .subscribeBy(onNext = { this.showHolidayAdminReplies() }))
    }

    private fun subscribeShowNoRepliesOnHolidaySuccess() {
        addDisposable(viewModel.showNoRepliesOnHolidayObservable
            .subscribeBy(onNext = { this.showNoRepliesOnHoliday() }))
    }

    /**
     * Emissions on this stream are consumed with no action.
     */
    private fun subscribeNavigationHolidays() {
        addDisposable(viewModel.navigationHolidayObservable
            .subscribeBy(onNext = { }))
    }

    /**
     * navigationManager is nullable; when it is null the message still shows but the fragment
     * stays on screen.
     */
    private fun deleteHolidaySuccess(message: String) {
        showSnackbar(message)
        (activity as BaseActivity).navigationManager?.popToFragment(TAG, true)
    }

    /**
     * Does nothing when the fragment has no context, so a result that arrives after detaching is
     * dropped.
     */
    private fun loadHolidayDetailsSuccess() {
        context?.let { contx ->
            requireView().findViewById<ScrollView>(R.id.scroll_view).visible(true)

            // Builds the invited line: up to two names in grey, then " + N" in blue when the view
            // model reports more recipients. For recipients A, B, C with remainingRecipients "5"
            // this gives "A,B + 5".
            var invitedText = SpannableStringBuilder("")
            var teamsTitle = ""

            // Only the first two recipient names are listed
            for ((i, item) in holidayViewModel.recipients.withIndex()) {
                if (i < 2) {
                    if (teamsTitle == "") {
                        teamsTitle = item.name
                    } else {
                        // Names are joined with a bare comma, with no space.
                        teamsTitle += ("," + item.name)
                    }
                } else {
                    break
                }
            }

            val blueTextColor =
                ForegroundColorSpan(ContextCompat.getColor(contx, R.color.blueRegular))
            val greyTextColor =
                ForegroundColorSpan(ContextCompat.getColor(contx, R.color.grayTextRegular))

            invitedText.append(teamsTitle)
            if (invitedText.length >= 0)
                // Colours the whole names part grey; with no recipients the span covers the empty
                // range 0..0.
                invitedText.setSpan(
                    greyTextColor,
                    0,
                    invitedText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

            // Holds the end of the names text, which is where the " + N" suffix and its blue span
            // begin; in the example it is 3, so blue covers 3..7.
            val numberOfExtraTeams = invitedText.length

            // remainingRecipients is compared as text, so only the exact string "0" hides the
            // suffix.
            if (holidayViewModel.remainingRecipients != "0") {

                invitedText.append(" + ${holidayViewModel.remainingRecipients}")
                if (numberOfExtraTeams >= 0 && invitedText.length >= 0)
                    invitedText.setSpan(
                        blueTextColor,
                        numberOfExtraTeams,
                        invitedText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
            }

            // The sheet receives the full recipient list, not just the two names shown inline.
            requireView().findViewById<LinearLayout>(R.id.invited_container).setOnClickListener {
                RecipientsSheetDialogFragment.newInstance(
                    holidayViewModel.recipients
                ).show(childFragmentManager, "recipients_dialog")
            }
            requireView().findViewById<TextView>(R.id.title).text =
                contx.getString(R.string.holiday) + ": ${holidayViewModel.title}"
            requireView().findViewById<TextView>(R.id.event_start_time_text_view).text =
                dateFormatter.formatDisplayDate(holidayViewModel.startDate)
            requireView().findViewById<TextView>(R.id.to_text).text =
                dateFormatter.formatDisplayDate(holidayViewModel.endDate)

            // The deadline line gets a day count only when remainingDays is present; exactly 1
            // picks the singular string, and any other number, such as 3, picks the plural one.
            // Both fill the {{remainingDays}} placeholder with the raw text.
            var remainingDaysText = ""
            if (!holidayViewModel.remainingDays.isNullOrEmpty()) {
                remainingDaysText =
                    if (holidayViewModel.remainingDays.toInt() == 1) contx.getString(
                        R.string.in_total_day
                    ).replacePlaceHolderWithText(
                        listOf("{{remainingDays}}"),
                        listOf(holidayViewModel.remainingDays)
                    )
                    else contx.getString(R.string.in_total_days).replacePlaceHolderWithText(
                        listOf("{{remainingDays}}"),
                        listOf(holidayViewModel.remainingDays)
                    )

                requireView().findViewById<TextView>(R.id.reply_before_txt).text =
                    contx.getString(R.string.reply_deadline) + ": ${holidayViewModel.deadLineDisplay} $remainingDaysText"
            } else {
                requireView().findViewById<TextView>(R.id.reply_before_txt).text =
                    contx.getString(R.string.reply_deadline) + ": ${holidayViewModel.deadLineDisplay}"
            }

            // Admins see the replied and not-replied counts; everyone else sees the reply-deadline
            // row instead, so the two are never shown together.
            requireView().findViewById<RelativeLayout>(R.id.reply_before_container).visible(!viewModel.canViewHolidayAdmin)

            requireView().findViewById<RelativeLayout>(R.id.replied_container).visible(viewModel.canViewHolidayAdmin)
            requireView().findViewById<RelativeLayout>(R.id.didnt_reply_container).visible(viewModel.canViewHolidayAdmin)
            requireView().findViewById<TextView>(R.id.replied_number_text)
                .visible(viewModel.canViewHolidayAdmin)
            requireView().findViewById<TextView>(R.id.didnt_reply_number_text)
                .visible(viewModel.canViewHolidayAdmin)
            requireView().findViewById<TextView>(R.id.replied_number_text).text =
                holidayViewModel.totalReplied
            requireView().findViewById<TextView>(R.id.didnt_reply_number_text).text =
                holidayViewModel.totalNoReplied

            requireView().findViewById<TextView>(R.id.description_text).text =
                holidayViewModel.description
            // isBlank is also true for an empty string, so the description block shows only when
            // the text has a non-whitespace character.
            requireView().findViewById<LinearLayout>(R.id.description_container)
                .visible(holidayViewModel.description.isNotEmpty() && !holidayViewModel.description.isBlank())

            requireView().findViewById<TextView>(R.id.invited_text).text = invitedText

            // The overflow menu appears if either edit or delete is allowed. Each action runs only
            // when its own flag is set.
            if (viewModel.canEditHoliday || viewModel.canDeleteHoliday) {
                requireView().findViewById<AppCompatImageView>(R.id.more_image_view).visible(true)

                requireView().findViewById<AppCompatImageView>(R.id.more_image_view).setOnClickListener {
                    requireView().findViewById<AppCompatImageView>(R.id.more_image_view).showMenuPopup(
                        R.menu.event_details_menu
                    ) {
                        // Any menu item other than edit is treated as delete, and each branch
                        // checks its own permission again before acting.
                        if (it.itemId == R.id.action_edit) {
                            if (viewModel.canEditHoliday) onEditClick()
                        } else if (viewModel.canDeleteHoliday) {
                            onDeleteClick(holidayId)
                        }
                    }
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.more_image_view).visible(false)
            }
        }
    }

    /**
     * While loading, the actions and details containers are hidden, and they return when loading
     * ends.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView().findViewById<RelativeLayout>(R.id.actions_container).visible(!visible)
        requireView().findViewById<RelativeLayout>(R.id.details_container).visible(!visible)
    }

    /**
     * Each of these five state methods sets all five reply controls, so the last emission alone
     * decides what is shown. This one leaves only the replay_registered button, which opens the
     * user or admin replies.
     */
    fun showRepliesOnHoliday() {
        requireView().findViewById<MaterialButton>(R.id.show_replies).visible(false)
        requireView().findViewById<TextView>(R.id.show_no_replies).visible(false)
        requireView().findViewById<MaterialButton>(R.id.reply).visible(false)
        requireView().findViewById<MaterialButton>(R.id.replay_registered).visible(true)
        requireView().findViewById<MaterialButton>(R.id.edit_reply).visible(false)
    }

    /**
     * Admin state: only show_replies is visible, and it opens the full reply details for the
     * holiday.
     */
    fun showHolidayAdminReplies() {
        requireView().findViewById<MaterialButton>(R.id.show_replies).visible(true)
        requireView().findViewById<TextView>(R.id.show_no_replies).visible(false)
        requireView().findViewById<MaterialButton>(R.id.reply).visible(false)
        requireView().findViewById<MaterialButton>(R.id.replay_registered).visible(false)
        requireView().findViewById<MaterialButton>(R.id.edit_reply).visible(false)
    }

    /**
     * Only the no-replies text is visible, so no reply action is offered.
     */
    fun showNoRepliesOnHoliday() {
        requireView().findViewById<MaterialButton>(R.id.show_replies).visible(false)
        requireView().findViewById<TextView>(R.id.show_no_replies).visible(true)
        requireView().findViewById<MaterialButton>(R.id.reply).visible(false)
        requireView().findViewById<MaterialButton>(R.id.replay_registered).visible(false)
        requireView().findViewById<MaterialButton>(R.id.edit_reply).visible(false)
    }

    /**
     * Unlike the other states, this one can hide every control: when show is false all five are
     * hidden.
     */
    fun showReplyOnHoliday(show: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.show_replies).visible(false)
        requireView().findViewById<TextView>(R.id.show_no_replies).visible(false)
        requireView().findViewById<MaterialButton>(R.id.reply).visible(show)
        requireView().findViewById<MaterialButton>(R.id.replay_registered).visible(false)
        requireView().findViewById<MaterialButton>(R.id.edit_reply).visible(false)
    }

    /**
     * Only edit_reply is visible; it opens the same reply screen as the reply button.
     */
    fun showEditReplyOnHoliday() {
        requireView().findViewById<MaterialButton>(R.id.show_replies).visible(false)
        requireView().findViewById<TextView>(R.id.show_no_replies).visible(false)
        requireView().findViewById<MaterialButton>(R.id.reply).visible(false)
        requireView().findViewById<MaterialButton>(R.id.replay_registered).visible(false)
        requireView().findViewById<MaterialButton>(R.id.edit_reply).visible(true)
    }
}
