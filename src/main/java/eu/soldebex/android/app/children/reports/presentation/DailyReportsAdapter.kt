/*
 * Binds daily report entries into a multi-type list. convert picks one of three binders from each
 * item's itemType. Timed entries get an icon chosen from their type string and a timeline segment
 * whose anchors depend on the row's position. They also get an overflow menu that sends delete or
 * edit back through the two constructor callbacks. Closing-day entries show their reason line only
 * when extra data is present.
 */
package eu.soldebex.android.app.children.reports.presentation

import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ReportItemView

import org.jetbrains.anko.imageResource

class DailyReportsAdapter(data: MutableList<ReportItemView>?,
		val onReportEditClickListener: (reportItem: ReportItemView) -> Unit,
		val onReportDeleteClickListener: (reportId: String) -> Unit)
	: BaseMultiItemQuickAdapter<ReportItemView, BaseViewHolder>(data) {

	// Item types: 0 = item with time, 1 = text only, 2 = closing day
	init {
		addItemType(0, R.layout.layout_daily_report_item_list_item_with_time)
		addItemType(1, R.layout.layout_daily_report_item_list_item_text_only)
		addItemType(2, R.layout.layout_closing_day_daily_report_item)
	}

	/**
	 * A null holder or item binds nothing, and an itemType outside 0–2 falls through the when and
	 * leaves the row as inflated.
	 */
	override fun convert(helper: BaseViewHolder?, item: ReportItemView?) {
		if (helper == null
				|| item == null)
			return

		when (item.itemType) {
			0 -> helper.convertTextWithTimeItem(item)
			1 -> helper.convertTextOnlyItem(item)
			2 -> helper.convertClosingDayItem(item)
		}
	}

//	The item binders below are member extension functions of BaseViewHolder

	private fun BaseViewHolder.convertTextOnlyItem(item: ReportItemView) {
		setText(R.id.data_text_view, item.data)
	}

	private fun BaseViewHolder.convertTextWithTimeItem(item: ReportItemView) {
		// Position decides the timeline anchors. With three rows, row 0 runs from its icon down,
		// row 2 runs from the top down to its icon, and row 1 spans the full height. A lone row is
		// both first and last, and the isFirst branch wins.
		val isFirst = adapterPosition == 0
		val isLast = adapterPosition == itemCount - 1

		this.setText(R.id.data_text_view, item.data)

		this.setText(R.id.event_time_text_view, item.timeDisplay)

		val iconImageView = getView<ImageView>(R.id.item_icon_image_view)
		// Type strings with no match get empty_drawable, so the icon shows nothing.
		iconImageView.imageResource = getIconForType(item.type)

		val timeLineView = getView<View>(R.id.time_line_view)
		val params = timeLineView?.layoutParams as ConstraintLayout.LayoutParams

		if (isFirst) {
			params.topToTop = R.id.item_icon_image_view
			params.bottomToBottom = ConstraintSet.PARENT_ID
		} else if (isLast) {
			params.topToTop = ConstraintSet.PARENT_ID
			params.bottomToBottom = R.id.item_icon_image_view
		} else {
			params.bottomToBottom = ConstraintSet.PARENT_ID
			params.topToTop = ConstraintSet.PARENT_ID
		}

		val more = getView<ImageView>(R.id.more_image_view)

		// The button hides only when both flags are false, and either flag alone shows the whole
		// menu with both actions.
		if (!item.canDelete && !item.canEdit)
			more.visible(false)
		else
			more.visible(true)

		// Delete passes only the report id, while edit hands over the whole item.
		more.clicks()
				.subscribe {
					more.showMenuPopup(R.menu.event_details_menu) { menuItemId ->
						when (menuItemId.itemId) {
							R.id.action_delete -> onReportDeleteClickListener(item.id)
							R.id.action_edit -> onReportEditClickListener(item)
						}
					}
				}
	}

	private fun BaseViewHolder.convertClosingDayItem(item: ReportItemView) {
		setText(R.id.closing_day_type, item.data)

		val extraData = item.extraData

		// Both a null and an empty extraData hide the reason view.
		if (extraData.isNullOrEmpty())
			setVisible(R.id.closing_day_reason, false)
		else {
			setVisible(R.id.closing_day_reason, true)
			setText(R.id.closing_day_reason, item.extraData)
		}
	}

	@DrawableRes
	private fun getIconForType(type: String): Int {
		// Paired events share one icon, for example on_bus and off_bus both map to the bus
		// drawable.
		return when (type) {
			"check_in" -> R.drawable.ic_status_check_in_white

			"check_out" -> R.drawable.ic_status_check_in_white

			"meal" -> R.drawable.ic_status_meal_white

			"ouch" -> R.drawable.ic_status_ouch_white

			"mood" -> R.drawable.ic_status_mood_white

			"toilet_visit" -> R.drawable.ic_status_toilet_white

			"diaper_change" -> R.drawable.ic_status_toilet_white

			"child_sleep" -> R.drawable.ic_status_sleep_white

			"child_wake_up" -> R.drawable.ic_status_sleep_white

			"child_sick" -> R.drawable.ic_status_sick_white

			"child_vacation" -> R.drawable.ic_status_vacation_white

			"on_bus" -> R.drawable.ic_status_bus_white

			"off_bus" -> R.drawable.ic_status_bus_white

			"on_trip" -> R.drawable.ic_status_trip_white

			"off_trip" -> R.drawable.ic_status_trip_white

			else -> R.drawable.empty_drawable
		}
	}
}
