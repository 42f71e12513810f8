/*
 * Binds an expandable multi-type list whose rows are the assessment entities themselves. convert
 * picks a binder by the entity's class, and headers open or close their group through the
 * library's expand and collapse. Sub-area rows write each choice back into their entity before
 * reporting it. Because the entities hold the picked texts and notes, a row scrolled away and
 * rebound shows the same values. Notes go through bindNote, which keeps one text watcher per
 * EditText in its tag.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.assessment.entities.COELCategoryHeaderView
import eu.soldebex.android.app.children.development.assessment.entities.COELSubCategoriesView
import eu.soldebex.android.app.children.development.assessment.entities.EYOCategoryHeaderView
import eu.soldebex.android.app.children.development.assessment.entities.EYOSubCategoriesView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp

/**
 * The areas of the two-year assessment, each expanding to its sub-areas. An EYO sub-area takes an
 * age band, a strength and a note; a COEL sub-area takes the note of its area. Every choice is
 * reported with the sub-area id (the area id for COEL notes).
 */
class ChildTwoYearAssessmentEYOExpandableAdapter(
    data: MutableList<MultiItemEntity>,
    private val onAgeBandChoosed: (String, String) -> Unit,
    private val onRefinementChoosed: (String, String) -> Unit,
    private val onNoteAdded: (String, String) -> Unit,
    private val onCoelNoteAdded: (String, String) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Both header types share one layout. A view type must be registered here before the library
     * can inflate rows of that type.
     */
    init {
        addItemType(TYPE_EYO_CATEGORY, R.layout.item_two_year_assessment_category)
        addItemType(TYPE_EYO_SUB_CATEGORY, R.layout.item_two_year_assessment_eyo_sub_category)
        addItemType(TYPE_COEL_CATEGORY, R.layout.item_two_year_assessment_category)
        addItemType(TYPE_COEL_SUB_CATEGORY, R.layout.item_two_year_assessment_coel_sub_category)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // An entity of any other class matches no branch, and its row stays unbound.
        when (item) {
            is EYOCategoryHeaderView -> convertCategory(helper, item.eyoCategory.abbreviation, item.eyoCategory.name,
                item.eyoCategory.color, item.isExpanded)
            is COELCategoryHeaderView -> convertCategory(helper, item.coelCategory.abbreviation, item.coelCategory.name,
                item.coelCategory.color, item.isExpanded)
            is EYOSubCategoriesView -> convertEYOSubCategory(helper, item)
            is COELSubCategoriesView -> convertCOELSubCategory(helper, item)
        }
    }

    private fun convertCategory(helper: BaseViewHolder, abbreviation: String, name: String, color: String, isExpanded: Boolean) {
        helper.setText(R.id.category_abbreviation_text_view, abbreviation)
        // The category's color string becomes the tint of the abbreviation badge.
        helper.getView<TextView>(R.id.category_abbreviation_text_view).backgroundTintList = getColorStateList(color)
        helper.setText(R.id.category_title_text_view, name)
        helper.getView<ImageView>(R.id.open_close_image_view).rotation = if (isExpanded) 180f else 0f
        helper.itemView.setOnClickListener {
            // The position is read at click time, not at bind time, because opening or closing
            // groups above shifts this row after it was bound.
            val position = helper.adapterPosition
            if (isExpanded) collapse(position) else expand(position)
        }
    }

    private fun convertEYOSubCategory(helper: BaseViewHolder, item: EYOSubCategoriesView) {
        val subCategory = item.eyoSubCategory
        helper.setText(R.id.sub_category_title_text_view, subCategory.name)
        helper.setText(R.id.age_band_text_view, item.currentAgeBand)
        helper.setText(R.id.strength_text_view, item.currentStrength)
        // The chosen band's text is stored on the row entity and shown at once. The callback gets
        // the ids of the sub-area and the band, not the text.
        helper.getView<TextView>(R.id.age_band_text_view).setOnClickListener { view ->
            view.showSelectPopUp(subCategory.ageBands) { _, ageBand, _ ->
                item.currentAgeBand = ageBand.text
                (view as TextView).text = ageBand.text
                onAgeBandChoosed(subCategory.id, ageBand.id)
            }
        }
        // The popup lists strength titles in the order of item.strengths. The position it returns
        // therefore indexes straight back into that list to find the strength id.
        helper.getView<TextView>(R.id.strength_text_view).setOnClickListener { view ->
            view.showSelectPopUp(item.strengths.map { it.title }) { _, title, position ->
                item.currentStrength = title
                (view as TextView).text = title
                onRefinementChoosed(subCategory.id, item.strengths[position].id)
            }
        }
        // The note is written into the sub-area entity itself, so the edit survives rebinding and
        // stays in the data the adapter holds.
        bindNote(helper.getView(R.id.note_edit_text), subCategory.note) { note ->
            subCategory.note = note
            onNoteAdded(subCategory.id, note)
        }
    }

    private fun convertCOELSubCategory(helper: BaseViewHolder, item: COELSubCategoriesView) {
        helper.setText(R.id.sub_category_title_text_view, item.coelSubCategory.name)
        // A COEL note is reported against its area, so the parent row is looked up. If that parent
        // is not a COEL header, the cast gives null: the note is still kept on the row, but no
        // callback fires.
        val category = getItem(getParentPosition(item)) as? COELCategoryHeaderView
        bindNote(helper.getView(R.id.note_edit_text), item.note) { note ->
            item.note = note
            category?.let { onCoelNoteAdded(it.coelCategory.id, note) }
        }
    }

    /**
     * A recycled row keeps its EditText, so the watcher of the row it showed before is removed
     * before the text is set.
     */
    private fun bindNote(editText: EditText, note: String, onNoteChanged: (String) -> Unit) {
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The text is set before the new watcher is attached, so loading a stored note is not
        // reported as an edit.
        editText.setText(note)
        // doAfterTextChanged returns the watcher it adds, and keeping it in the tag lets the next
        // bind remove it. A null Editable is reported as an empty note.
        editText.tag = editText.doAfterTextChanged { onNoteChanged(it?.toString().orEmpty()) }
    }

    /**
     * These ids are what the entities return from getItemType, as EYOSubCategoriesView does, so
     * they must match the registrations in init.
     */
    companion object {
        const val TYPE_EYO_CATEGORY = 0
        const val TYPE_EYO_SUB_CATEGORY = 1
        const val TYPE_COEL_CATEGORY = 2
        const val TYPE_COEL_SUB_CATEGORY = 3
    }
}
