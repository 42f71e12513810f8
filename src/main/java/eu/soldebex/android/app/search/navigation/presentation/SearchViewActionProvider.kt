/*
 * Builds the search header in code and connects its widgets to the callback properties the host
 * assigns. Typed text is reported through an Rx subscription that exists only between
 * subscribeOnTextChanges and unSubscribeOnTextChanges. Without it, typing is not reported and
 * neither are focus changes, though the keyboard's search action still is. The widget references
 * stay null until onCreateActionView runs, so every method called earlier does nothing.
 * onSearchViewInflated is posted once the views exist, to tell the host it may now call them.
 */
package eu.soldebex.android.app.search.navigation.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ActionProvider
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The search header: back, the search field, clear and filter buttons. Typing is reported to
 * [onTextChanged] after a short pause (submit false) and on the keyboard's search action (submit
 * true), and focus to [onFocusChanged], while subscribed through [subscribeOnTextChanges].
 */
class SearchViewActionProvider(context: Context) : ActionProvider(context) {

    var onBackPressed: () -> Unit = {}
    /**
     * The Boolean is true for a submit from the keyboard and false for a change reported after the
     * typing pause.
     */
    var onTextChanged: (String?, Boolean) -> Unit = { _, _ -> }
    var onSearchViewInflated: () -> Unit = {}
    /**
     * The parameter is nullable, but the view only passes true or false.
     */
    var onFocusChanged: (Boolean?) -> Unit = {}
    var onClearText: () -> Unit = {}
    var onFilterClicked: () -> Unit = {}

    /**
     * These stay null until onCreateActionView runs, which is why every method below uses safe
     * calls.
     */
    private var searchEditText: EditText? = null
    private var clearImageView: ImageView? = null
    private var filterImageView: ImageView? = null
    private var filterIndicatorView: View? = null
    /**
     * Non-null exactly while text changes are subscribed. The focus listener also reads it as the
     * subscribed flag.
     */
    private var textChangesDisposable: Disposable? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_back_yellow)
            setOnClickListener { onBackPressed() }
        })
        // Added with width 0 and weight 1, so the field takes all the space the icons leave.
        searchEditText = EditText(context).apply {
            setHint(R.string.search_hint)
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Returns true, consuming the action, only for the search action. It submits the
            // current text at once, without the pause and whether or not the subscription exists.
            setOnEditorActionListener { _, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) onTextChanged(text.toString(), true) }
            }
            // Focus moves are reported only while subscribed, so those during setCurrentSearchText
            // or before subscribing are not reported.
            setOnFocusChangeListener { _, hasFocus -> if (textChangesDisposable != null) onFocusChanged(hasFocus) }
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        clearImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            // Shown only when there is text, either by the subscription's doOnNext or by
            // setCurrentSearchText.
            visible(false)
            setOnClickListener {
                // While subscribed, setting empty text also hides this button and, after the
                // pause, reports an empty string with submit false, besides the onClearText call.
                searchEditText?.setText("")
                onClearText()
            }
        }.also { addView(it) }
        filterImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_survey_filter)
            // Hidden until the host calls shouldShowFilter.
            visible(false)
            setOnClickListener { onFilterClicked() }
        }.also { addView(it) }
        // Has no click listener; only shouldShowFilterIndicator shows or hides it.
        filterIndicatorView = ImageView(context).apply {
            setImageResource(R.drawable.ic_survey_filter_indicator)
            visible(false)
        }.also { addView(it) }
        // Posted so the callback runs later on the main thread, after this method has returned and
        // the fields above are set.
        post { onSearchViewInflated() }
    }

    fun subscribeOnTextChanges() {
        // Disposes any earlier subscription first, so repeated calls do not double the reports.
        unSubscribeOnTextChanges()
        // skipInitialValue drops the text that is emitted at subscription. Each change updates the
        // clear button at once, but only a value followed by 400 ms without typing reaches
        // onTextChanged, so typing a, b, c quickly reports "abc" once. debounce emits on RxJava's
        // computation scheduler, so observeOn returns to the main thread.
        textChangesDisposable = searchEditText?.textChanges()
            ?.skipInitialValue()
            ?.doOnNext { clearImageView?.visible(it.isNotEmpty()) }
            ?.debounce(SEARCH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            ?.map { it.toString() }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { onTextChanged(it, false) }
    }

    fun unSubscribeOnTextChanges() {
        textChangesDisposable?.dispose()
        textChangesDisposable = null
    }

    /**
     * Shows [text] without reporting it as typed.
     */
    fun setCurrentSearchText(text: String) {
        // Keeps the subscription state, so text set in code is neither debounced nor reported, and
        // the subscription comes back only if it was active.
        val subscribed = textChangesDisposable != null
        unSubscribeOnTextChanges()
        searchEditText?.setText(text)
        // Puts the cursor at the end of the new text.
        searchEditText?.setSelection(text.length)
        // Set here because the doOnNext that normally updates it is not subscribed at this point.
        clearImageView?.visible(text.isNotEmpty())
        if (subscribed) subscribeOnTextChanges()
    }

    fun focus() {
        searchEditText?.requestFocus()
    }

    fun clearFocus() {
        // Hides the keyboard before dropping focus; the focus loss is reported only while
        // subscribed.
        searchEditText?.hideKeyboard()
        searchEditText?.clearFocus()
    }

    fun shouldShowFilter(show: Boolean) {
        filterImageView?.visible(show)
    }

    fun shouldShowFilterIndicator(show: Boolean) {
        filterIndicatorView?.visible(show)
    }

    private companion object {
        /**
         * The pause after the last keystroke before the text is reported.
         */
        const val SEARCH_DELAY_MILLIS = 400L
    }
}
