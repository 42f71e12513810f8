/*
 * Keeps the chosen recipients in the chip adapter and mirrors them into the search view's filter,
 * so every add or remove changes both. Attributes are read in init before initView builds the
 * layout, which needs them. User changes reach the listener through notifyRecipientsChanged, which
 * also refreshes the hint. setSelectedRecipients and the filter-only methods bypass the listener.
 */
package eu.soldebex.android.app.recipients.select.presentation

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.RecipientsSearchType
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchView

/**
 * Recipient picker: a search field offering recipients and the chips of the chosen ones. A chosen
 * recipient is filtered out of the search until its chip is removed.
 */
class SelectRecipientsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set in initView, which runs from init, so they are ready once construction ends.
     */
    private lateinit var errorTextView: TextView
    private lateinit var labelTextView: TextView
    private lateinit var inputLine: View
    private lateinit var recipientsSearchView: RecipientsSearchView

    private var labelText = ""
    private var showLabel = false
    private var inputLineEnabled = true
    private var errorEnabled = true

    /**
     * Does nothing until a listener is set.
     */
    private var onRecipientsChanged: (List<RecipientView>) -> Unit = {}

    /**
     * A chip's remove tap goes through removeRecipient, so the filter and the listener follow.
     */
    private val selectedAdapter = SelectedRecipientsChipsAdapter { removeRecipient(it) }

    init {
        // Same attribute indices as SelectGroupView: 0 error, 1 input line, 2 label text, 3 show label.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SelectRecipientsView, 0, 0).apply {
            try {
                showLabel = getBoolean(3, false)
                labelText = getString(2) ?: ""
                inputLineEnabled = getBoolean(1, true)
                errorEnabled = getBoolean(0, true)
            } finally {
                // Recycled in finally so the typed array is released even if a read throws.
                recycle()
            }
        }
        initView()
    }

    private fun initView() {
        // Inflated without attaching, then added as one child at the end of initView.
        val view = LayoutInflater.from(context).inflate(R.layout.view_select_recipients, this, false)
        labelTextView = view.findViewById(R.id.label_text_view)
        visible(labelTextView, showLabel)
        if (showLabel) labelTextView.text = labelText

        view.findViewById<RecyclerView>(R.id.recipients_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            isNestedScrollingEnabled = false
            adapter = selectedAdapter
        }

        recipientsSearchView = view.findViewById(R.id.search_recipients_view)
        recipientsSearchView.dropDownAnchorId = R.id.select_recipients_anchor
        // A recipient already chosen is ignored. Otherwise it becomes a chip, leaves the search
        // results, and the listener fires.
        recipientsSearchView.onRecipientSelected = { recipient ->
            if (recipient !in selectedAdapter.data) {
                selectedAdapter.addData(recipient)
                recipientsSearchView.addToFiltered(listOf(recipient))
                notifyRecipientsChanged()
            }
        }
        updateHintText()

        inputLine = view.findViewById(R.id.input_line_view)
        visible(inputLine, inputLineEnabled)
        errorTextView = view.findViewById(R.id.error_text_view)

        // Returns false so the touch still reaches the children after focus moves to the field.
        view.findViewById<View>(R.id.select_recipients_layout).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) recipientsSearchView.searchEditText?.requestFocus()
            false
        }
        addView(view)
    }

    fun setSearchType(type: RecipientsSearchType) {
        recipientsSearchView.searchType = type
    }

    fun setOnRecipientsChangedListener(listener: (List<RecipientView>) -> Unit) {
        onRecipientsChanged = listener
    }

    /**
     * Shows the label even when the showLabel attribute was false.
     */
    fun setLabel(text: String) {
        labelText = text
        labelTextView.text = text
        visible(labelTextView, true)
    }

    fun setCanDelete(canDelete: Boolean) {
        selectedAdapter.canDelete = canDelete
        // A full refresh is needed so chips that are already bound redraw their remove icon.
        selectedAdapter.notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    fun getSelectedRecipients(): List<RecipientView> = selectedAdapter.data.toList()

    /**
     * Replaces the selection and the search filter together, without calling the listener.
     */
    fun setSelectedRecipients(recipients: List<RecipientView>) {
        // The adapter gets a copy, so later adds and removes on it leave the caller's list
        // untouched.
        selectedAdapter.setNewData(recipients.toMutableList())
        recipientsSearchView.setFilteredRecipients(recipients)
        updateHintText()
    }

    fun removeRecipient(recipient: RecipientView) {
        val index = selectedAdapter.data.indexOf(recipient)
        // A recipient not shown as a chip still leaves the filter and still triggers the listener.
        if (index >= 0) selectedAdapter.remove(index)
        recipientsSearchView.removeFromFiltered(recipient)
        notifyRecipientsChanged()
    }

    /**
     * Unlike setSelectedRecipients with an empty list, this notifies the listener.
     */
    fun clearSelections() {
        selectedAdapter.setNewData(mutableListOf())
        recipientsSearchView.clearFilteredRecipients()
        notifyRecipientsChanged()
    }

    /**
     * Only the search filter changes: these recipients are no longer offered, but they get no
     * chip.
     */
    fun addRecipientsToFilter(recipients: List<RecipientView>) {
        recipientsSearchView.addToFiltered(recipients)
    }

    /**
     * Clears the whole filter, chosen chips included, so they can be offered again. Picking one of
     * them again is blocked by the check in the selection callback.
     */
    fun removeFilteredRecipients() {
        recipientsSearchView.clearFilteredRecipients()
    }

    /**
     * A null message restores the neutral line colour and hides the error text; nothing happens
     * when errors are turned off by attribute.
     */
    fun error(error: String?) {
        if (!errorEnabled) return
        val color = if (error == null) R.color.grayTextDark else R.color.material_color_red_primary
        inputLine.background = ColorDrawable(ContextCompat.getColor(context, color))
        errorTextView.text = error
        visible(errorTextView, error != null)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Before initView has set the search view, the call only reaches the parent.
        if (::recipientsSearchView.isInitialized) recipientsSearchView.isEnabled(enabled)
    }

    private fun notifyRecipientsChanged() {
        // The hint is refreshed before the listener runs.
        updateHintText()
        onRecipientsChanged(getSelectedRecipients())
    }

    /**
     * The hint shows only while nothing is selected.
     */
    private fun updateHintText() {
        recipientsSearchView.hintText = if (selectedAdapter.data.isEmpty()) context.getString(R.string.recipients_title) else null
    }
}
