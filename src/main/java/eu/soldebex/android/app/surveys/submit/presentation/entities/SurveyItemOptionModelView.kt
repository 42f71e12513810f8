package eu.soldebex.android.app.surveys.submit.presentation.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One option of a choice question; it is shown as a radio button or a check box after the type of
 * the question it belongs to.
 */
data class SurveyItemOptionModelView(
    val id: String = "",
    val text: String = "",
    val isOther: Boolean = false,
    var otherText: String = "",
    var isSelected: Boolean = false
) : MultiItemEntity {

    private var parentViewType = 0

    fun setParentViewType(viewType: Int) {
        parentViewType = viewType
    }

    override fun getItemType(): Int = parentViewType
}
