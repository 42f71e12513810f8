/*
 * Builds one row per day and fills each day row by hand with status rows, each of which holds its
 * own list of sleep checks. Two flags set from outside are read while a row is bound, and a delete
 * tap passes the ids to remove to the caller.
 */
package eu.soldebex.android.app.children.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildActivitiesModel
import com.soldebex.domain.entities.ChildActivitiesStatusModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * One row per day with that day's statuses below its date. A status can be deleted, together
 * with the status that closed it, only by staff allowed to edit statuses.
 */
class ChildActivitiesAdapter(
    activities: List<ChildActivitiesModel>,
    private val onDeleteClicked: (List<String>) -> Unit
) : BaseQuickAdapter<ChildActivitiesModel, BaseViewHolder>(R.layout.layout_child_activities_day_item, activities.toMutableList()) {

    /**
     * Both flags are read only in bindStatus. The setters do not redraw, so a change shows only on
     * rows bound after it.
     */
    private var isPermissionGranted = false
    private var isContact = false

    fun setPermissionGranted(isPermissionGranted: Boolean) {
        this.isPermissionGranted = isPermissionGranted
    }

    fun setContact(isContact: Boolean) {
        this.isContact = isContact
    }

    override fun convert(helper: BaseViewHolder?, item: ChildActivitiesModel?) {
        if (helper == null || item == null) return

        helper.setText(R.id.activities_date_text_view, item.date)
        val statusesLayout = helper.getView<LinearLayout>(R.id.activities_statuses_layout)
        // A recycled day row still holds the status rows of the day it showed before, so they are
        // removed before this day's rows are added.
        statusesLayout.removeAllViews()
        item.statuses.forEach { status ->
            val row = LayoutInflater.from(mContext).inflate(R.layout.layout_child_activity_status_item, statusesLayout, false)
            bindStatus(row, status)
            statusesLayout.addView(row)
        }
    }

    private fun bindStatus(row: View, status: ChildActivitiesStatusModel) {
        // With a closing status the time reads as a span, the own time, a dash and the closing
        // time. Without one, only the own time is shown.
        row.findViewById<TextView>(R.id.status_time_text_view).text = status.closingActivitiesStatus
            ?.let { "${status.time} - ${it.time}" } ?: status.time
        row.findViewById<TextView>(R.id.status_text_view).text = status.text
        row.findViewById<TextView>(R.id.status_creator_text_view).apply {
            text = status.creator?.name.orEmpty()
            visible(status.creator != null)
        }
        row.findViewById<RecyclerView>(R.id.sleep_check_recycler_view).apply {
            visible(status.sleepCheck.isNotEmpty())
            layoutManager = verticalLayoutManager()
            // Each bind gives the nested list a new layout manager and adapter over this status's
            // sleep checks.
            adapter = ChildActivitiesSleepCheckAdapter(status.sleepCheck)
        }
        row.findViewById<View>(R.id.delete_status_image_view).apply {
            // The delete icon shows only when the permission is granted and the user is not a
            // contact.
            visible(isPermissionGranted && !isContact)
            setOnClickListener {
                // listOfNotNull drops a missing id, so the callback gets this status's id, then
                // the closing status's id when there is one.
                onDeleteClicked(listOfNotNull(status.id, status.closingActivitiesStatus?.id))
            }
        }
    }
}
