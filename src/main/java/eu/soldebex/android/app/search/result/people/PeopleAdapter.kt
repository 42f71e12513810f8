/*
 * Binds each PeopleModel to a search-result people row, showing a circular avatar, the name and a
 * description line. BaseQuickAdapter calls convert once per bound row, and a tap anywhere on the
 * row container hands that row's item to the callback supplied by the caller.
 */
package eu.soldebex.android.app.search.result.people

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.search.entities.PeopleModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class PeopleAdapter(
        items: List<PeopleModel>,
        private val onPeopleItemClickListener: ((PeopleModel) -> Unit)
) : BaseQuickAdapter<PeopleModel, BaseViewHolder>(R.layout.item_search_result_people, items) {
    override fun convert(helper: BaseViewHolder, item: PeopleModel) {
        helper.getView<ImageView>(R.id.iv_person_image).loadCircleCroppedImage(item.avatar)
        helper.setText(R.id.tv_person_name, item.name)
        helper.setText(R.id.tv_person_description, when (item.type) {
            // CHILD entries get a description prefixed with the two parts of childBirthdate and
            // the localized year and month words, so a pair of 3 and 5 reads as "3 year 5 month -
            // description" before translation. Every other type shows description unchanged.
            PeopleModel.Type.CHILD -> "${item.childBirthdate?.first} ${mContext.getString(R.string.year)}" +
                    " ${item.childBirthdate?.second} ${mContext.getString(R.string.month)}" +
                    " - ${item.description}"
            else -> item.description
        }
        )
        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        helper.getView<View>(R.id.container).setOnClickListener {
            onPeopleItemClickListener.invoke(item)
        }
    }
}
