/*
 * Shows a dialog that blocks the user until the view model reports that access is allowed, with
 * logout and retry buttons. onCreate gets the view model and flow from the injected factories and
 * subscribes to four LiveData streams before it calls viewModel.start(), so the observers are in
 * place before start runs. The retry button is disabled while a retry is in progress and during a
 * 30-second countdown the view model can trigger; the countdown turns it back on when it ends.
 * When the user has multiple institutes, the warning text gains a tappable word that opens the
 * landing page through the flow.
 */
package eu.soldebex.android.app.main.presentation

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ClickableSpan
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.main.flow.UserMenuFlow
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logDebug

import org.kodein.di.generic.factory

class UserAccessWarningDialogFragment : BaseDialogFragment() {

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var viewModel: UserAccessWarningViewModel

    private val viewModelProvider: (BaseDialogFragment) -> UserAccessWarningViewModel
            by factory()

    private val flowProvider: (BaseActivity) -> UserMenuFlow by factory()

    private lateinit var flow: UserMenuFlow

    private var timer: CountDownTimer? = null

    companion object {
        /**
         * Despite the name, the value is in milliseconds: 30000 ms with a 1000 ms TIMER_STEP gives
         * a 30-second countdown that ticks once per second.
         */
        private const val SECONDS_COUNT = 30000L
        private const val TIMER_STEP = 1000L

        fun newInstance() = UserAccessWarningDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.dialog_user_access_warning, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        // The hosting activity must be a BaseActivity, or this cast throws.
        flow = flowProvider.invoke(activity as BaseActivity)
        observeOnCanAccessParent()
        observeToEnableDisableRetry()
        observeToStartTimer()
        observeToCheckIfHasMultipleInst()
        viewModel.start()
    }

    /**
     * Lets the host ask for a fresh access check; a true result on canAccessLiveData then
     * dismisses the dialog.
     */
    fun checkCanAccess() {
        viewModel.checkUserCanAccess()
    }

    private fun initView() {

        view!!.findViewById<MaterialButton>(
            R.id.log_out_button
        ).setOnClickListener {
            viewModel.onLogoutClicked()
        }
        view!!.findViewById<MaterialButton>(
            R.id.retry_button
        ).setOnClickListener {
            viewModel.onRetryClicked()
        }

        // Without LinkMovementMethod, taps would not reach the ClickableSpan set later in
        // observeToCheckIfHasMultipleInst.
        view!!.findViewById<TextView>(R.id.warning_msg).movementMethod =
            LinkMovementMethod.getInstance()
    }

    private fun startTimer() {
        enableDisableRetry(false)
        view!!.findViewById<TextView>(R.id.attempts_msg).visible(true)
        timer = object : CountDownTimer(SECONDS_COUNT, TIMER_STEP) {

            override fun onTick(seconds: Long) {
                // onTick receives the milliseconds left, and integer division truncates them, so
                // 29400 ms shows as 29 in place of the {{seconds_count}} placeholder.
                val timerText = getString(R.string.too_many_attempts_msg).replacePlaceHolderWithText(
                    "{{seconds_count}}",
                    (seconds / 1000).toString()
                )
                view!!.findViewById<TextView>(R.id.attempts_msg).text = timerText
            }

            // Hides the countdown text and turns retry back on, the reverse of the first two steps
            // of startTimer.
            override fun onFinish() {

                view!!.findViewById<TextView>(R.id.attempts_msg).visible(false)
                enableDisableRetry(true)
            }
        }
            .start()
    }

    private fun enableDisableRetry(isEnabled: Boolean) {
        view!!.findViewById<MaterialButton>(R.id.retry_button).isEnabled = isEnabled
    }

    private fun observeToStartTimer() {
        viewModel.startTimerLiveData.observe(this) {
            startTimer()
        }
    }

    private fun observeToEnableDisableRetry() {
        viewModel.onRetryClickedLiveData.observe(this) {
            // A true value means a retry is running, so the button is disabled; false enables it
            // again.
            enableDisableRetry(!it)
        }
    }

    private fun observeOnCanAccessParent() {
        viewModel.canAccessLiveData.observe(this) {
            // False values are ignored, so the dialog stays open until access is granted.
            if (it) {
                logDebug(this, it.toString())
                dismiss()
            }
        }
    }

    private fun observeToCheckIfHasMultipleInst() {
        viewModel.hasMultipleInstitutesLiveData.observe(this) { hasMultipleInst ->
            if (hasMultipleInst) {
                val clickableSpan = ClickableSpan()
                clickableSpan.setOnClick {
                    flow.openLandingPage()
                }

                // The text is the access warning, a space, then switch_institutes with {{switch}}
                // replaced by switch_text.
                val customizedSwitchMsg = "${getString(R.string.access_warning_msg)} ${
                    getString(R.string.switch_institutes).replacePlaceHolderWithText(
                        "{{switch}}", getString(R.string.switch_text)
                    )
                }"
                // indexOf returns the first match, so if switch_text also appears inside
                // access_warning_msg, the span lands on that earlier copy.
                val switchWordStartIndex = customizedSwitchMsg.indexOf(getString(R.string.switch_text))
                val switchWordEndIndex =
                    getString(R.string.switch_text).length + switchWordStartIndex

                val linkableString = SpannableStringBuilder("")
                linkableString.append(customizedSwitchMsg)
                // SPAN_INCLUSIVE_EXCLUSIVE makes the end index exclusive, so start plus length
                // covers exactly the word; for example, a 6-character word at index 40 spans 40 to
                // 46.
                linkableString.setSpan(
                    clickableSpan,
                    switchWordStartIndex,
                    switchWordEndIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                view!!.findViewById<TextView>(R.id.warning_msg).text =
                    linkableString

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // timer is set only once startTimer has run; cancelling it stops later onTick and onFinish
        // calls from reaching the view.
        if (timer.isNotNull())
            timer?.cancel()
    }

    /**
     * Besides the base class handling, also drives the indicator view in this dialog's layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }
}
