/*
 * Group picker: a GroupsSearchView proposes groups, picked ones show as chips in a horizontal
 * RecyclerView backed by SelectedGroupsAdapter, and removing a chip hands it back to the search
 * view. Adding and removing a chip follow the same order: change the adapter, mirror the change in
 * the search view's filtered list, notify the listener, then refresh the hint. Styled attributes
 * are read before initView inflates the layout, and the lateinit views exist only after initView.
 */
package eu.soldebex.android.app.group.search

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
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchView

class SelectGroupView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var selectRecipientLayout: View
    private lateinit var errorTextView: TextView
    private lateinit var labelTextView: TextView
    private lateinit var inputLine: View
    private lateinit var groupsRecyclerView: RecyclerView
    private lateinit var groupsSearchView: GroupsSearchView

    var labelText: String = ""

    private var showLabel = false
    private var inputLineEnabled = false
    private var errorEnabled = false

    /**
     * Chip removal callback: drops the item at index, undoes the addToFiltered done on selection,
     * reports the remaining list and refreshes the hint.
     */
    private val selectedGroupsAdapter: SelectedGroupsAdapter = SelectedGroupsAdapter(ArrayList()) { adapter, recipient, index ->
        adapter.remove(index)
        groupsSearchView.removeFromFiltered(recipient)
        notifyRecipientsChanged(adapter.data)
        updateHintText()
    }

    private var onGroupsChangedListener: OnGroupsChangedListener? = null

    /**
     * Forwards each new value to the search view; the initial empty value skips the setter and is
     * sent once by initView.
     */
    var institutionID: String = ""
        set(value) {
            field = value
            groupsSearchView.setInstitutionID(value)
        }

    /**
     * Reads skip null entries; writes replace every chip and resync the filtered list and hint,
     * but do not notify onGroupsChangedListener.
     */
    var selectedGroups: List<ClassView>
        get() = selectedGroupsAdapter.data.filterNotNull()

        set(value) {
            selectedGroupsAdapter.setNewData(value)
            updateRecipientEditable()
            groupsSearchView.setFilteredRecipients(value)
            updateHintText()
        }

    var canEdit: Boolean = true
        set(value) {
            field = value
            // Looks the search view up by id; with canEdit false it is hidden and gets
            // setSearchOnFocus(false).
            with(findViewById<GroupsSearchView>(R.id.search_recipients_view)){
                setSearchOnFocus(canEdit)
                visible(this, canEdit)
            }
            updateRecipientEditable()
        }

    var canDelete: Boolean = true
        set(value) {
            field = value
            updateRecipientEditable()
        }

    var clickEnabled: Boolean = true
        set(value) {
            field = value
            setIsEnabled(value)
        }

    init {
        val s = kotlin.run {
            labelText = ""
            ""
        }
        inputLineEnabled = true
        errorEnabled = true
        // Read by index from the SelectRecipientsView styleable: 3 feeds showLabel, 2 labelText, 1
        // inputLineEnabled, 0 errorEnabled; recycle in finally runs even if a read throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SelectRecipientsView, 0, 0).apply {
            try {
                showLabel = getBoolean(3, false)
                labelText = getString(2) ?: s
                inputLineEnabled = getBoolean(1, true)
                errorEnabled = getBoolean(0, true)
            } finally {
                recycle()
            }
        }
        initView()
    }

    /**
     * Ignored when errorEnabled is false; null restores the grey line and hides the text, a
     * message turns the line red and shows it.
     */
    fun error(error: String?) {
        if (errorEnabled) {
            val color = if (error == null) {
                ContextCompat.getColor(context, R.color.grayTextDark)
            } else {
                ContextCompat.getColor(context, R.color.material_color_red_primary)
            }
            inputLine.background = ColorDrawable(color)
            errorTextView.text = error
            visible(errorTextView, error != null)
        }
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_select_groups, null).apply {
            labelTextView = findViewById(R.id.label_text_view)
            visible(labelTextView, showLabel)
            // Capitalized only here; setLabel sets text as given and leaves visibility unchanged.
            if (showLabel) labelTextView.text = labelText.capitalize()

            groupsRecyclerView = findViewById(R.id.recipients_recycler_view)
            groupsRecyclerView.layoutManager = groupsRecyclerView.horizontalLayoutManager()
            groupsRecyclerView.isNestedScrollingEnabled = false
            groupsRecyclerView.adapter = selectedGroupsAdapter

            groupsSearchView = findViewById(R.id.search_recipients_view)
            // Must follow the assignment above, since updateHintText reads the lateinit
            // groupsSearchView.
            updateHintText()
            groupsSearchView.setDropDownAnchorId(R.id.select_recipients_anchor)
            groupsSearchView.setInstitutionID(institutionID)

            selectedGroupsAdapter.setOnItemClickListener { _, _, _ ->
                groupsSearchView.requestFocus()
            }

            // Selection path: append the chip, add the group to the search view's filtered list,
            // notify, refresh the hint.
            groupsSearchView.setOnGroupSelected { group ->
                selectedGroupsAdapter.addRecipient(group)
                groupsSearchView.addToFiltered(listOf(group))
                notifyRecipientsChanged(selectedGroupsAdapter.data)
                updateHintText()
            }

            inputLine = findViewById(R.id.input_line_view)
            errorTextView = findViewById(R.id.error_text_view)

            visible(inputLine, inputLineEnabled)

            selectRecipientLayout = findViewById(R.id.select_recipients_layout)
            // Returning false keeps normal touch handling; only ACTION_DOWN moves focus.
            selectRecipientLayout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    groupsSearchView.requestFocus()
                }
                false
            }
        }
        addView(view)
    }

    private fun setIsEnabled(isEnabled: Boolean) {
        groupsSearchView.setClickEnabled(isEnabled)
    }

    /**
     * The hint shows only with no selection: removing the last of two chips brings it back.
     */
    private fun updateHintText() {
        with(selectedGroupsAdapter.data) {
            if (isNotEmpty()) {
                groupsSearchView.setHintText(null)
            } else {
                groupsSearchView.setHintText(context.getString(R.string.groups))
            }
        }
    }

    private fun notifyRecipientsChanged(groups: List<ClassView>) {
        onGroupsChangedListener?.onGroupsChanged(groups)
    }

    /**
     * Forces a full rebind; called after selectedGroups, canEdit and canDelete change.
     */
    private fun updateRecipientEditable() {
        selectedGroupsAdapter.notifyDataSetChanged()
    }

    fun setLabel(text: String) {
        labelText = text
        labelTextView.text = labelText
    }

    interface OnGroupsChangedListener {
        fun onGroupsChanged(recipients: List<ClassView>)
    }
}
