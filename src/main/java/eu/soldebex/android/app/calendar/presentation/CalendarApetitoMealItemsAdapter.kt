package eu.soldebex.android.app.calendar.presentation

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.core.domain.lang.toSpaceSeparated

class CalendarApetitoMealItemsAdapter(
    items: List<ApetitoMealDetailsModelView>,
     val onItemClicked: () -> Unit
) : BaseQuickAdapter<ApetitoMealDetailsModelView, BaseViewHolder>
    (R.layout.layout_calendar_apetito_meal_item_list_item, items){

    init {
        // Any click on a row calls onItemClicked with no argument, so the caller cannot tell which
        // meal was tapped.
        this.setOnItemClickListener { _, _, _ ->
            onItemClicked()
        }
    }


    override fun convert(helper: BaseViewHolder, item: ApetitoMealDetailsModelView) {
        helper.setText(R.id.meal_item_name_text_view,item.mealName)
        helper.setText(R.id.meal_items_icons__text_view,toSpaceSeparated(item.itemIcons))
        val infoLayout:LinearLayout = helper.getView(R.id.meal_info_layout)
        // The rows appended after the name and icons views are removed on every bind before the
        // rows of the current item are appended, so a recycled holder shows only this item's rows.
        infoLayout.removeViews(2, infoLayout.childCount - 2)
        item.apetitoMealItems.forEach { info->
            val tv = TextView(mContext)
            val textTitle = SpannableString(info.itemName)
            // The span covers the whole name with a 30px bullet gap; an empty name gives a
            // zero-length span.
            textTitle.setSpan(BulletSpan(30), 0, info.itemName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            tv.text = textTitle
            infoLayout.addView(tv)
        }

    }

}
