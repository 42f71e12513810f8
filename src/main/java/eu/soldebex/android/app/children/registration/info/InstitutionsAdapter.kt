/*
 * Binds institution rows for registration info. Each row's checkbox shows the item's isSelected
 * flag, its text shows the institution name, and a tap on the row container passes the item to
 * onItemClicked.
 */
package eu.soldebex.android.app.children.registration.info

import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.R as DataR

class InstitutionsAdapter constructor(items: List<RegInfoInstitutionModelView>,
                                      val onItemClicked: (RegInfoInstitutionModelView) -> Unit) : BaseQuickAdapter<RegInfoInstitutionModelView, BaseViewHolder>(R.layout.layout_institution_selection_item, items) {

    override fun convert(helper: BaseViewHolder, item: RegInfoInstitutionModelView) {
        val selectCheckBox: AppCompatCheckBox = helper.getView(R.id.select_check_box)
        val container: LinearLayout = helper.getView(DataR.id.container)

        selectCheckBox.isChecked = item.isSelected
        // The listener is set again on every bind because a recycled holder may now show a
        // different institution.
        container.setOnClickListener { onItemClicked(item) }

        helper.setText(R.id.institution_name, item.name)
    }
}
