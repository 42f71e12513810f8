/*
 * Shows each opening-hour setting as one row holding the day name and its opening and closing
 * hours, all inflated from a single layout.
 */
package eu.soldebex.android.app.children.setting.info.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SettingOpeningHour

import eu.soldebex.android.app.R

class OpeningHoursAdapter(data: MutableList<SettingOpeningHour>?)
	: BaseQuickAdapter<SettingOpeningHour, BaseViewHolder>(R.layout.layout_setting_opening_hour_list_item, data) {

	/**
	 * A null holder or item leaves the row unbound, and the three strings are copied into their
	 * text views exactly as given.
	 */
	override fun convert(helper: BaseViewHolder?, item: SettingOpeningHour?) {
		if (helper == null || item == null) return

		helper.run {
			setText(R.id.day_name_text_view, item.dayName)
			setText(R.id.open_hour_text_view, item.openingHour)
			setText(R.id.close_hour_text_view, item.closingHour)
		}
	}
}
