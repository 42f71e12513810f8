/*
 * Binds a list of countries to text rows, tints the row whose id matches selectedCountryId and
 * reports taps through onCountrySelected.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.countries

import android.graphics.Color
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Country

import eu.soldebex.android.app.R

class SelectCountryAdapter(
	var selectedCountryId: String,
	val items: List<Country>?,
	var onCountrySelected: (Country) -> Unit
) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.list_item_country, items) {

	override fun convert(holder: BaseViewHolder?, item: Country?) {
		if (holder == null || item == null) return
		val view = holder.getView<TextView>(R.id.country_title_text_view)
		view.text = item.name
		// Rows are recycled, so the white else branch is needed to clear a highlight left over
		// from an earlier binding.
		if (item.id == selectedCountryId) {
			view.setBackgroundColor(
				ContextCompat.getColor(
					mContext,
					R.color.file_selection_background
				)
			)
		} else {
			view.setBackgroundColor(Color.WHITE)
		}
		// A tap first stores the new id. Then notifyDataSetChanged rebinds every row so the old
		// highlight turns white, and only after that is the country passed to the callback.
		view.setOnClickListener {
			selectedCountryId = item.id
			notifyDataSetChanged()
			onCountrySelected(item)
		}
	}
}
