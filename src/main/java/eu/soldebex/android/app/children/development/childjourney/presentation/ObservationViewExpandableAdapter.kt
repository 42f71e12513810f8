/*
 * Renders a two-level expandable list from one flat list of MultiItemEntity: category rows (type
 * 0) and sub-category rows (type 1), using the base adapter's expand and collapse. A category row
 * shows a link count summed over its sub-categories and toggles its children when clicked. Each
 * sub-category row fills its own nested RecyclerView with an EYOAgeBandAdapter or a
 * COELGroupAdapter, chosen by observation type. Delete events from the row and from the nested
 * adapters go to the constructor callbacks, prefixed with the parent category id and the
 * sub-category id. The isHdlh flag, changed through updateHdlhStatus, changes what both row types
 * show, so changing it rebinds every row.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

import org.jetbrains.anko.backgroundDrawable

class ObservationViewExpandableAdapter(private val context: Context,
                                       observationCategories: List<MultiItemEntity>,
                                       private val canRemove: Boolean,
                                       private val onSubCategoryRemoved: (String, String) -> Unit,
                                       private val onAgeBandDeleted: (String, String, String) -> Unit,
                                       private val onCoelGroupDeleted: (String, String, String) -> Unit,
                                       private var showAgeBand: Boolean = true,
                                       private var isHdlh: Boolean = false)
    : BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder>(observationCategories) {

   /**
    * These type numbers must match the item types the entities report, because convert dispatches
    * on the same 0 and 1.
    */
   init {
      addItemType(0, R.layout.layout_child_journey_category_item)
      addItemType(1, R.layout.layout_child_journey_sub_category_item)
   }

   /**
    * A view type other than 0 or 1 binds nothing.
    */
   override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
      when (helper.itemViewType) {
         0 -> convertCategory(helper, item)
         1 -> convertSubCategory(helper, item)
      }
   }

   /**
    * An item that is not an ObservationCategoryModelView leaves the row unbound.
    */
   private fun convertCategory(helper: BaseViewHolder, item: MultiItemEntity) {
      if (item is ObservationCategoryModelView) {
         val linksCounterTextView = helper.getView<TextView>(R.id.links_number_text_view)
         val abbreviationTextView = helper.getView<TextView>(R.id.observation_abbreviation)
         abbreviationTextView.text = item.abbreviation
         val titleTextView = helper.getView<TextView>(R.id.category_title_text_view)
         titleTextView.text = item.name
         abbreviationTextView.backgroundTintList = getColorStateList(item.color)
         val openCloseImageView = helper.getView<ImageView>(R.id.open_close_image_view)
         // For eyo, dm and bt5 types the count sums assignedLinks over every age band of every
         // sub-category; any other type sums links over COEL groups. Example: two sub-categories
         // whose bands hold 2 and 3 assigned links give 5.
         var totalLinks = 0
         if (item.observationType == "eyo_observation" ||
                 item.observationType == "dm_observation" ||
                 item.observationType == "bt5_observation") {
            item.observationSubCategories.forEach {
               it.ageBands.forEach {
                  totalLinks += it.assignedLinks.size
               }
            }
         } else {
            item.observationSubCategories.forEach {
               it.coelGroups.forEach {
                  totalLinks += it.links.size
               }
            }
         }
            // In HDLH mode the arrow appears only when there is at least one link; otherwise it
            // appears whenever the category has sub-categories, even with zero links.
            if (isHdlh) {
               visible(openCloseImageView, totalLinks > 0)
            } else {
               visible(openCloseImageView,
                       !(item.observationSubCategories == null || item.observationSubCategories.isEmpty()))
            }
            visible(linksCounterTextView, totalLinks > 0)
            var totalLinkText = context.getString(R.string.total_links)
            // The {{totalLinks}} placeholder in the string resource is replaced by the count, so 5
            // links yields the resource text with 5 in place of the placeholder.
            totalLinkText = totalLinkText.replacePlaceHolderWithText(listOf("{{totalLinks}}"),
                    listOf("$totalLinks"))
            linksCounterTextView.text = totalLinkText
            helper.itemView.setOnClickListener {
               // The position and the expansion state are read when the click happens, not at bind
               // time, so they stay correct after expanding another category shifts rows.
               val position = helper.adapterPosition
               if(item.isExpanded) {
                  collapse(position)
               } else {
                  expand(position)
               }
            }
            // Set on every bind so a recycled row does not keep another category's arrow; 180
            // degrees marks an expanded category.
            if(item.isExpanded) {
               openCloseImageView.rotation = 180.0f
            } else {
               openCloseImageView.rotation = 0.0f
            }
         }
      }

   private fun convertSubCategory(helper: BaseViewHolder, item: MultiItemEntity) {
      // An item that is not an ObservationSubCategoryModelView leaves the row unbound.
      if (item is ObservationSubCategoryModelView) {
         val deleteObservationSubCategoryImageView = helper.getView<View>(R.id.remove_image_view)
         // The remove icon shows only outside HDLH mode and when the adapter was built with
         // canRemove true.
         visible(deleteObservationSubCategoryImageView, !isHdlh && canRemove)
         val subCategoryTitleTextView = helper.getView<TextView>(R.id.subcategory_title_text_view)
         visible(subCategoryTitleTextView, !isHdlh)
         // A remove click reports the parent category id and this sub-category's id.
         RxView.clicks(helper.getView<ImageView>(R.id.remove_image_view))
                 .map(VoidToUnit)
                 .subscribe {
                    onSubCategoryRemoved(item.parentId, item.id)
                 }
            subCategoryTitleTextView.text = item.name
         val subCategoryLayout = helper.getView<ConstraintLayout>(R.id.subcategory_layout)
         visible(subCategoryLayout, true)
         val subCategoryNotesTextView = helper.getView<TextView>(R.id.subcategory_notes_text_view)
         val recyclerView = helper.getView<RecyclerView>(R.id.eyo_age_bands_recycler_view)

            // Check if the subCategory is at the bottom of the list in order to chose the corresponding background
            val category = getItem(getParentPosition(item))
            // The sub-category's index within its parent decides the background. Example: with
            // three sub-items, index 2 gets the last-item background and indexes 0 and 1 the
            // regular one. If the item is not among the parent's sub-items, the background is left
            // as it was.
            if (category != null && category is ObservationCategoryModelView) {
               val index = category.subItems.indexOf(item)
               if (index > -1) {
                  if (index == category.subItems.size - 1) {
                     subCategoryLayout.backgroundDrawable = context.getDrawable(R.drawable.observation_subcategory_last_item_background)
                  } else {
                     subCategoryLayout.backgroundDrawable = context.getDrawable(R.drawable.observation_subcategory_background)
                  }
               }
            }
            // Build the age band or coel group adapter
            recyclerView.layoutManager = recyclerView.verticalLayoutManager()
            // The inner list does not take part in nested scrolling with the outer list.
            recyclerView.isNestedScrollingEnabled = false
            // The observation type picks the inner adapter. Each delete callback passes the parent
            // id and sub-category id along with the id the inner adapter reports.
            when {
               // EYO, DM
               (item.observationType == "eyo_observation" ||
                       item.observationType == "dm_observation") -> {
                  val eyoAdapter = EYOAgeBandAdapter(item.ageBands, canRemove, { id ->
                     onAgeBandDeleted(item.parentId, item.id, id)
                  }, showAgeBand)
                  recyclerView.adapter = eyoAdapter
                  // The inner list is shown only when at least one age band has links.
                  val hasLinks = item.ageBands.any { it.links.isNotEmpty() }
                  visible(recyclerView, hasLinks)
               }
               // BT5
               (item.observationType == "bt5_observation") -> {
                  val eyoAdapter = EYOAgeBandAdapter(item.ageBands, canRemove, { id ->
                     onAgeBandDeleted(item.parentId, item.id, id)
                  }, showAgeBand)
                  recyclerView.adapter = eyoAdapter
                  val hasLinks = item.ageBands.any { it.links.isNotEmpty() }
                  visible(recyclerView, hasLinks)
               }
               // COEL
               (item.observationType == "coel_observation") -> {
                  // Unlike the age band adapters, the COEL adapter also receives isHdlh.
                  val coelAdapter = COELGroupAdapter(item.coelGroups, canRemove, { id ->
                     onCoelGroupDeleted(item.parentId, item.id, id)
                  }, showAgeBand, isHdlh)
                  recyclerView.adapter = coelAdapter
                  // The inner list is shown only when at least one COEL group has links.
                  val hasLinks = item.coelGroups.any { it.links.isNotEmpty() }
                  visible(recyclerView, hasLinks)
               }
               else -> {
                  // An unknown observation type hides the whole sub-category layout.
                  visible(subCategoryLayout, false)
                  helper.setGone(R.id.eyo_age_bands_recycler_view, false)
                  helper.setGone(R.id.subcategory_title_text_view, false)
               }
            }
            // The note text is set even when it is empty and hidden, so a recycled row never shows
            // an earlier note.
            visible(subCategoryNotesTextView, item.note.isNotEmpty())
            subCategoryNotesTextView.text = item.note
        }
    }

    /**
     * A full rebind is needed because isHdlh changes the arrow on category rows and the remove
     * icon and title on sub-category rows.
     */
    fun updateHdlhStatus(isHdlh: Boolean) {
        this.isHdlh = isHdlh
        notifyDataSetChanged()
    }
}
