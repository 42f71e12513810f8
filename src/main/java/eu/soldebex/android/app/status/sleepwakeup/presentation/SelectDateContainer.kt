/*
 * Wraps a date row view and reaches its date_text_view, looking it up by id on every call, to set
 * the shown date and its click handler.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.view.View
import android.widget.TextView

import eu.soldebex.android.app.R

import kotlinx.android.extensions.LayoutContainer

class SelectDateContainer(override val containerView: View) : LayoutContainer {

    fun setText(text: String) {
        containerView.findViewById<TextView>(R.id.date_text_view).text = text
    }

    /**
     * Passes the tapped view to listener; calling this again replaces the earlier handler.
     */
    fun setOnClickListener(listener: (View) -> Unit) {
        containerView.findViewById<TextView>(R.id.date_text_view).setOnClickListener {
            listener(it)
        }
    }
}
