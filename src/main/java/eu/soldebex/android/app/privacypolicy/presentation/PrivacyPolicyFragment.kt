/*
 * Runs the privacy policy acceptance screen. onCreate builds the view model and the flow
 * controller. initView and the click handlers read both, so onCreate must run first. initView
 * fills a title and a subtitle with blue, clickable "terms" and "privacy policy" labels, each
 * opening a link that depends on the language, and wires the accept button to the view model.
 * onResume subscribes to the loading state and to the accept-success stream, and success navigates
 * home through the flow.
 */
package eu.soldebex.android.app.privacypolicy.presentation

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.view.clicks

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.privacypolicy.flow.PrivacyPolicyFlow
import eu.soldebex.android.app.privacypolicy.flow.PrivacyPolicyFlowController
import eu.soldebex.data.common.prefs.PrefsManager

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

class PrivacyPolicyFragment : BaseFragment() {

    /**
     * Assigned in onCreate. getBaseViewModel, the button handler and both span clicks read it, so
     * any use before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var privacyPolicyViewModel: PrivacyPolicyViewModel
    private lateinit var privacyPolicyFlow: PrivacyPolicyFlow

    // Builds the view model for the hosting activity
    private val viewModelProvider: (BaseActivity) -> PrivacyPolicyViewModel by factory()

    companion object {
        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun getBaseViewModel(): BaseViewModel = privacyPolicyViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_privacy_policy

    /**
     * The subscriptions are made again on every resume and handed to the base class's loading
     * handling and to addDisposable.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(privacyPolicyViewModel)
        subscribeAcceptPolicySuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both casts require the host activity to be a BaseActivity, or they throw
        // ClassCastException.
        privacyPolicyViewModel = viewModelProvider(activity as BaseActivity)
        privacyPolicyFlow = PrivacyPolicyFlowController(activity as BaseActivity)
    }

    override fun initView(view: View) {
        super.initView(view)

        stylePrivacyPolicyTitle()
        stylePrivacyPolicySubTitle()

        (this.view!!.findViewById<MaterialButton>(R.id.accept_privacy_policy_btn))
            .clicks()
            .subscribe({
                privacyPolicyViewModel.acceptPolicy()
            })
    }

    /**
     * Replaces the placeholders with the localized labels. Each label's first occurrence in the
     * final text is then found with indexOf and given a color span and a click span from there to
     * the label's end. Example: "Read {{terms_conditions}} and {{privacy_policy}}" with labels
     * "Terms" and "Privacy" becomes "Read Terms and Privacy", with spans at 5..10 and 15..22.
     * LinkMovementMethod is set so taps on ClickableSpans reach onClick.
     */
    private fun stylePrivacyPolicyTitle() {
        context?.let { context ->
            val spannableStringBuilder = SpannableStringBuilder("")
            val color = ForegroundColorSpan(context.color(R.color.primaryTextColor))
            val colorBlue = ForegroundColorSpan(context.color(R.color.blueRegular))
            val termsAndPolicyPlaceHolders = listOf(
                "{{terms_conditions}}",
                "{{privacy_policy}}"
            )
            val termsAndPolicyString = listOf(
                context.getString(R.string.terms_conditions),
                context.getString(R.string.privacy_policy)
            )

            val privacyPolicy = context
                .getString(R.string.we_have_updated_our_terms_privacy)
                .replacePlaceHolderWithText(
                    termsAndPolicyPlaceHolders,
                    termsAndPolicyString
                )
            // The builder starts empty, so offsets taken from privacyPolicy line up with offsets
            // in the builder.
            spannableStringBuilder.append(privacyPolicy)
            spannableStringBuilder
                .setSpan(
                    colorBlue,
                    privacyPolicy.indexOf(context.getString(R.string.terms_conditions)),
                    privacyPolicy.indexOf(context.getString(R.string.terms_conditions))
                            + context.getString(R.string.terms_conditions).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            spannableStringBuilder
                .setSpan(
                    getTermsAndConditionsClickableSpan(),
                    privacyPolicy.indexOf(context.getString(R.string.terms_conditions)),
                    privacyPolicy.indexOf(context.getString(R.string.terms_conditions))
                            + context.getString(R.string.terms_conditions).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            spannableStringBuilder
                .setSpan(
                    colorBlue,
                    privacyPolicy.indexOf(context.getString(R.string.privacy_policy)),
                    privacyPolicy.indexOf(context.getString(R.string.privacy_policy))
                            + context.getString(R.string.privacy_policy).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            spannableStringBuilder.setSpan(
                getPrivacyPolicyClickableSpan(),
                privacyPolicy.indexOf(context.getString(R.string.privacy_policy)),
                privacyPolicy.indexOf(context.getString(R.string.privacy_policy))
                        + context.getString(R.string.privacy_policy).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            (view!!.findViewById<TextView>(R.id.privacy_policy_title_txt_view))
                .text = spannableStringBuilder
            (view!!.findViewById<TextView>(R.id.privacy_policy_title_txt_view)).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    /**
     * Builds the subtitle piece by piece. Each stylePrivacyPolicyText call returns the builder's
     * new length, and that length becomes the next piece's start. Example: an intro of 27 chars
     * plus "\n" ends at 28. "Terms" then spans 28..33, " & " spans 33..36, and the privacy label
     * starts at 36.
     */
    private fun stylePrivacyPolicySubTitle() {
        context?.let { context ->
            val spannableStringBuilder = SpannableStringBuilder("")
            val startIndex = 0
            val color = ForegroundColorSpan(context.color(R.color.primaryTextColor))
            val colorBlue = ForegroundColorSpan(context.color(R.color.blueRegular))

            // The trailing newline puts the two links on their own line under the intro.
            val index = stylePrivacyPolicyText(
                spannableStringBuilder,
                context.getString(R.string.by_tapping_accept_you_agree) + "\n",
                startIndex,
                color,
                null
            )
            // The inner call runs first, so the terms label is appended and styled before " & " is
            // appended after it.
            val privacyPolicyStart = stylePrivacyPolicyText(
                spannableStringBuilder,
                " & ",
                stylePrivacyPolicyText(
                    spannableStringBuilder,
                    context.getString(R.string.terms),
                    index,
                    colorBlue,
                    getTermsAndConditionsClickableSpan()
                ),
                color,
                null
            )
            stylePrivacyPolicyText(
                spannableStringBuilder,
                context.getString(R.string.privacy_policy),
                privacyPolicyStart,
                colorBlue,
                getPrivacyPolicyClickableSpan()
            )

            (view!!.findViewById<TextView>(R.id.accept_privacy_policy_txt_view))
                .text = spannableStringBuilder
            (view!!.findViewById<TextView>(R.id.accept_privacy_policy_txt_view)).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    /**
     * Appends text, then sets the color and the optional click span over startIndex up to the new
     * length. The span covers only the new text when startIndex equals the builder's length before
     * the append, which is how the callers chain it. Returns the new length for the next piece.
     */
    private fun stylePrivacyPolicyText(
        spannableStringBuilder: SpannableStringBuilder,
        text: String,
        startIndex: Int,
        foregroundColorSpan: ForegroundColorSpan,
        clickableSpan: ClickableSpan?
    ): Int {
        spannableStringBuilder.append(text)
        spannableStringBuilder
            .setSpan(
                foregroundColorSpan,
                startIndex,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        spannableStringBuilder
            .setSpan(
                clickableSpan,
                startIndex,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        return spannableStringBuilder.length
    }

    /**
     * A new span is built on each call. On tap it reads the stored language, lowercases it, asks
     * the view model for the matching link and passes that link to the flow. The cast throws if
     * the fragment has no context at tap time.
     */
    private fun getPrivacyPolicyClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                // Link is chosen by the user's language
                val language = PrefsManager(context as Context)
                    .language
                    .toLowerCase()
                privacyPolicyFlow.openPrivacyPolicyLink(
                    privacyPolicyViewModel.getPrivacyPolicyLink(language)
                )
            }
        }
    }

    /**
     * Works like the privacy span but asks for the terms link and opens it through the flow's
     * terms method.
     */
    private fun getTermsAndConditionsClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                // Link is chosen by the user's language
                val language = PrefsManager(context as Context)
                    .language
                    .toLowerCase()
                privacyPolicyFlow.openTermsAndConditionsLink(
                    privacyPolicyViewModel.getTermsAndConditionLink(language)
                )
            }
        }
    }

    /**
     * Every emission navigates home. The subscription is registered through addDisposable.
     */
    private fun subscribeAcceptPolicySuccess() {
        addDisposable(
            privacyPolicyViewModel
                .getAcceptPrivacyPolicySuccessObservable()
                .subscribeBy(
                    onNext = {
                        privacyPolicyFlow.navigateToHome()
                    })
        )
    }

    /**
     * The non-null assertion throws if this runs while the fragment has no view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        (view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)).setLoading(visible)
    }
}
