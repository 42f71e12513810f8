/*
 * Binds observation statuses into list rows, putting the name and date into their text views and
 * coloring the name by the status key.
 */
package eu.soldebex.android.app.children.observation.manage.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ObservationStatus

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color

class StatusesAdapter(data: MutableList<ObservationStatus>?) :
    BaseQuickAdapter<ObservationStatus, BaseViewHolder>(R.layout.layout_observation_status_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ObservationStatus?) {
        // A null holder or item leaves the row untouched, so a recycled row would keep its earlier
        // text.
        if (helper != null && item != null) {
            helper.run {
                setText(R.id.name_text_view, item.name)
                setTextColor(R.id.name_text_view, getStatusColor(item))
                setText(R.id.date_text_view, item.date)
            }
        }
    }

    private fun getStatusColor(status: ObservationStatus): Int {
        // Keys must match exactly and are case-sensitive; any other key, such as "Published",
        // falls back to primaryTextColor.
        val colorRes = when (status.key) {
            "observed" -> R.color.primaryTextColorDark
            "change_requested" -> R.color.redDark
            "pending_review" -> R.color.orangeBright
            "published" -> R.color.greenish
            else -> R.color.primaryTextColor
        }

        // mContext is the adapter's context; the extension turns the resource id into a color int.
        return mContext.color(colorRes)
    }
}
