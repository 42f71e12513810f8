/*
 * Shows bottom-sheet options in a list, rendering each option's name string resource in its color
 * resource, and hands the tapped option to onItemClicked.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.BottomSheetOptionsModel

class BottomSheetOptionsAdapter(
    items: List<BottomSheetOptionsModel>
    , val onItemClicked: (BottomSheetOptionsModel) -> Unit
) :
    BaseQuickAdapter<@JvmSuppressWildcards BottomSheetOptionsModel, @JvmSuppressWildcards BaseViewHolder>(
        R.layout.layout_bottom_sheet_option_item,
        items
    ) {
    init {
        // If no item is found at the tapped position, the tap is ignored.
        setOnItemClickListener { _, _, pos ->
            getItem(pos)?.let { onItemClicked(it) }

        }
    }

    override fun convert(helper: BaseViewHolder, item: BottomSheetOptionsModel) {
        helper.getView<TextView>(R.id.option_name_text_view).let {
            // optionName and textColorResID are resource IDs, resolved against the adapter's
            // context on every bind.
            it.text = mContext.getString(item.optionName)
            it.setTextColor(ContextCompat.getColor(mContext, item.textColorResID))
        }
    }

}
