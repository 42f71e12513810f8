/*
 * Holds the selection and permission flags for the overview and decides from them which option
 * buttons are visible. update recomputes the visibility. setCanViewEmployeeProfile and
 * setCanSendMessage call it, but setChildren, setStaff, setOwnProfile and setStatusOptions only
 * store their values, so update must be called after them for the buttons to change. The status
 * button toggles its own selected state and reports it, while showStatusesOptions and
 * deselectStatusButton set that state from outside. The panel starts hidden and appears with show.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.status.presentation.ClassStatusesAdapter
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The bottom panel of a class or group overview, acting on the selected children and staff:
 * profile (one person selected), post, message, status, switch class and comments. On tablets the
 * status options open inside the panel.
 */
class ClassOverviewOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var children: List<ClassChild> = emptyList()
    private var staff: List<ClassStaff> = emptyList()
    private var statusOptions: List<StatusReport> = emptyList()
    private var canViewEmployeeProfile = false
    private var canViewOwnProfile = false
    private var canSendMessage = false

    /**
     * No-op defaults until the owner sets listeners.
     */
    private var onStatusOptionClick: (StatusReport) -> Unit = {}
    private var onStatusClick: (Boolean) -> Unit = {}

    /**
     * A three-column grid of status options, hidden until showStatusesOptions(true).
     */
    private val statusOptionsRecyclerView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, STATUS_COLUMNS)
        visible(false)
    }
    private val profileButton = optionButton(R.string.class_option_profile)
    private val postButton = optionButton(R.string.class_option_post)
    private val messageButton = optionButton(R.string.class_option_message)
    /**
     * The value reported is the state after the toggle: true on the first tap, false on the next.
     */
    private val statusButton = optionButton(R.string.class_option_status).apply {
        setOnClickListener {
            isSelected = !isSelected
            onStatusClick(isSelected)
        }
    }
    private val switchButton = optionButton(R.string.class_option_switch)
    private val commentsButton = optionButton(R.string.class_option_comments)

    /**
     * The panel's laid-out height, used to keep the last grid rows clear of it.
     */
    val viewHeight: Int
        get() = height

    /**
     * The status grid sits above the row of buttons, and every button gets weight 1 in that row.
     */
    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        addView(statusOptionsRecyclerView)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER
            listOf(profileButton, postButton, messageButton, statusButton, switchButton, commentsButton).forEach {
                addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        })
        visible(false)
    }

    /**
     * Each of these setters replaces the button's click listener, so only the last one set is
     * called.
     */
    fun setOnProfileClick(listener: () -> Unit) = profileButton.setOnClickListener { listener() }

    fun setOnPostClick(listener: () -> Unit) = postButton.setOnClickListener { listener() }

    fun setOnMessageClick(listener: () -> Unit) = messageButton.setOnClickListener { listener() }

    fun setOnSwitchClick(listener: () -> Unit) = switchButton.setOnClickListener { listener() }

    fun setOnCommentsClick(listener: () -> Unit) = commentsButton.setOnClickListener { listener() }

    /**
     * Stored rather than handed to the adapter, because the adapter's lambda reads this field at
     * click time; a listener set after setStatusOptions still takes effect.
     */
    fun setOnStatusOptionClick(listener: (StatusReport) -> Unit) {
        onStatusOptionClick = listener
    }

    /**
     * The flag is true when the status button was just selected (open the statuses) and false when
     * it was deselected.
     */
    fun setOnStatusClick(listener: (Boolean) -> Unit) {
        onStatusClick = listener
    }

    fun setChildren(children: List<ClassChild>) {
        this.children = children
    }

    fun setStaff(staff: List<ClassStaff>) {
        this.staff = staff
    }

    fun setStatusOptions(statusOptions: List<StatusReport>) {
        this.statusOptions = statusOptions
        // A new adapter is built for each options list.
        statusOptionsRecyclerView.adapter = ClassStatusesAdapter(statusOptions) { onStatusOptionClick(it) }
    }

    fun getStatusOptions(): List<StatusReport> = statusOptions

    fun setCanViewEmployeeProfile(canView: Boolean) {
        canViewEmployeeProfile = canView
        update()
    }

    fun setOwnProfile(canView: Boolean) {
        canViewOwnProfile = canView
    }

    fun setCanSendMessage(canSend: Boolean) {
        canSendMessage = canSend
        update()
    }

    /**
     * Profile needs exactly one selected child, or one staff member whose profile may be viewed;
     * switch and comments need a selection.
     */
    fun update() {
        // One child or one staff member counts as 1. With one child the profile button shows; with
        // one staff member it shows only if either profile flag is set; with two people it hides.
        val selectedCount = children.size + staff.size
        profileButton.visible(
            selectedCount == 1 && (children.isNotEmpty() || canViewEmployeeProfile || canViewOwnProfile)
        )
        messageButton.visible(canSendMessage && selectedCount > 0)
        postButton.visible(selectedCount > 0)
        // The status button depends only on having options, not on a selection.
        statusButton.visible(statusOptions.isNotEmpty())
        switchButton.visible(selectedCount > 0)
        commentsButton.visible(selectedCount > 0)
    }

    /**
     * Keeps the button's selected state in step when the grid is opened or closed from outside.
     */
    fun showStatusesOptions(show: Boolean) {
        statusOptionsRecyclerView.visible(show)
        statusButton.isSelected = show
    }

    /**
     * Changes only the button state; the grid's visibility stays as it was.
     */
    fun deselectStatusButton() {
        statusButton.isSelected = false
    }

    fun show() = visible(true)

    fun hide() = visible(false)

    /**
     * Centred text in the app's regular blue; layout params are given where the button is added.
     */
    private fun optionButton(textRes: Int) = TextView(context).apply {
        setText(textRes)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.blueRegular))
    }

    companion object {
        private const val STATUS_COLUMNS = 3
    }
}
