/*
 * Rebuilds all rows from scratch on each setStatuses call: one horizontal row per status, holding
 * an icon and a text that joins name and time. statusType must be set before setStatuses, because
 * colours are applied only while the rows are built.
 */
package eu.soldebex.android.app.status.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldebex.domain.entities.Status

/**
 * Lists statuses one per row: the status icon, its name and its time. statusType 1 is a staff
 * member's list, where the text takes the status colour.
 */
class StatusesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Read only inside setStatuses; changing it later does not recolour rows that already exist.
     */
    var statusType: Int = 0

    init {
        orientation = VERTICAL
    }

    fun setStatuses(statuses: List<Status>) {
        removeAllViews()
        statuses.forEach { status ->
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(ImageView(context).apply {
                    // A resource id of zero means the type has no icon, so the image view is left
                    // empty.
                    StatusIconHelper.getActiveStatus(status.type).takeIf { it != 0 }?.let { setImageResource(it) }
                })
                addView(TextView(context).apply {
                    // Blank parts are dropped before joining, so a status with no time shows just
                    // its name, with no trailing space.
                    text = listOf(status.name, status.time).filter { it.isNotBlank() }.joinToString(" ")
                    if (statusType == 1) setTextColor(ContextCompat.getColor(context, StatusIconHelper.getStatusTextColor(status.type)))
                })
            })
        }
    }
}
