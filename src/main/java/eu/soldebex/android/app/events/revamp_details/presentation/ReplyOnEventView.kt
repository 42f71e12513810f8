/*
 * Compound view that inflates its own layout and exposes setters; it keeps no state beyond its
 * child views. The owner passes click callbacks, enables or disables both buttons at once, sets
 * the attendee totals and shows or hides each count.
 */
package eu.soldebex.android.app.events.revamp_details.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.EventAttendeesModelView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The reply bar of an event: the attending and not attending buttons and the numbers of adults and
 * children the user's reply brings.
 */
class ReplyOnEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val attendingButton: MaterialButton
    private val notAttendingButton: MaterialButton
    private val adultsTextView: TextView
    private val childrenTextView: TextView

    /**
     * The vals below can only be assigned after the layout is inflated into this view with
     * attachToRoot true, because findViewById finds nothing before that.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_reply_on_event_view, this, true)
        attendingButton = findViewById(R.id.attending_button)
        notAttendingButton = findViewById(R.id.not_attending_button)
        adultsTextView = findViewById(R.id.adults_count_text_view)
        childrenTextView = findViewById(R.id.children_count_text_view)
    }

    /**
     * Each call replaces the previous listener. Until this is called, the button has no click
     * handling of its own.
     */
    fun setOnAttendingClicked(onAttendingClicked: () -> Unit) {
        attendingButton.setOnClickListener { onAttendingClicked() }
    }

    fun setOnNotAttendingClicked(onNotAttendingClicked: () -> Unit) {
        notAttendingButton.setOnClickListener { onNotAttendingClicked() }
    }

    /**
     * Disabled buttons ignore clicks, so no callback runs while replying is not allowed.
     */
    fun setCanReply(canReply: Boolean) {
        attendingButton.isEnabled = canReply
        notAttendingButton.isEnabled = canReply
    }

    fun setEventAttendeesDetails(attendees: EventAttendeesModelView) {
        // Each line is the number followed by the localized word. For example, totalAdults 2 gives
        // "2 " followed by the adults string.
        adultsTextView.text = "${attendees.totalAdults} ${context.getString(R.string.adults)}"
        childrenTextView.text = "${attendees.totalChildren} ${context.getString(R.string.children)}"
    }

    fun setAdultsVisibilty(isVisible: Boolean) = adultsTextView.visible(isVisible)

    fun setChildrenVisibilty(isVisible: Boolean) = childrenTextView.visible(isVisible)
}
