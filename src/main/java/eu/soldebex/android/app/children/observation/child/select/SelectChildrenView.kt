/*
 * Builds a vertical block in code: a label, a horizontal row of chosen children, a search field
 * and an error line. The chosen list lives in the inner adapter. Each add or remove also updates
 * the search view's filtered set, so a chosen child is not offered again. The listener is told
 * after each change made by tapping, but not after setSelectedChildren. canDelete and each child's
 * isPreSelected decide both whether a tap removes the child and whether its label shows the cross
 * mark.
 */
package eu.soldebex.android.app.children.observation.child.select

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.child.search.ChildSearchView
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * Picks the children an observation or assessment is about: the chosen children are listed above a
 * search field that offers the others. A chosen child is removed by tapping it, unless deleting is
 * off or the child was already saved with the entry (pre-selected).
 */
class SelectChildrenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnChildrenChangedListener {
        fun onChildrenChanged(children: List<InstituteChild>)
    }

    private var canEdit = true
    private var canDelete = true
    private var onChildrenChangedListener: OnChildrenChangedListener? = null

    private val labelTextView = TextView(context)
    private val errorTextView = TextView(context)
    private val childSearchView = ChildSearchView(context)
    private val selectedChildrenAdapter = SelectedChildrenAdapter()

    /**
     * Reads the adapter's data on each access, so it always reflects the current chosen list.
     */
    val selectedRecipients: List<InstituteChild>
        get() = selectedChildrenAdapter.data

    init {
        orientation = VERTICAL
        labelTextView.visible(false)
        errorTextView.setTextColor(ContextCompat.getColor(context, R.color.redDark))
        errorTextView.visible(false)

        val childrenRecyclerView = RecyclerView(context).apply {
            layoutManager = horizontalLayoutManager()
            isNestedScrollingEnabled = false
            adapter = selectedChildrenAdapter
        }
        // Removal needs canDelete and a child that is not pre-selected. This is the same test
        // convert uses to draw the cross, so only the children showing it react to a tap.
        selectedChildrenAdapter.setOnItemClickListener { _, _, position ->
            val child = selectedChildrenAdapter.getItem(position)
            if (canDelete && child != null && !child.isPreSelected) {
                selectedChildrenAdapter.remove(position)
                childSearchView.removeFromFiltered(child)
                notifyChildrenChanged()
            }
        }

        childSearchView.id = View.generateViewId()
        // The search view anchors its drop-down to itself, which needs an id, so one is generated
        // at runtime.
        childSearchView.dropDownAnchorId = childSearchView.id
        // Picking a child already in the list is ignored, so the list gets no duplicates and no
        // change is reported.
        childSearchView.onChildrenSelected = { child ->
            if (child !in selectedChildrenAdapter.data) {
                selectedChildrenAdapter.addData(child)
                childSearchView.addToFiltered(child)
                notifyChildrenChanged()
            }
        }

        // The order of the addView calls sets the vertical order: label, chosen row, search field,
        // error line.
        addView(labelTextView)
        addView(childrenRecyclerView)
        addView(childSearchView)
        addView(errorTextView)
    }

    fun setLabel(label: String) {
        labelTextView.text = label
        labelTextView.visible(label.isNotEmpty())
    }

    fun setSelectedChildren(children: MutableList<InstituteChild>) {
        // The adapter and the search filter get the same children, so preset ones are not offered
        // again. The changed listener is not called.
        selectedChildrenAdapter.setNewData(children)
        childSearchView.setFilteredChildrens(children)
    }

    fun setOnRecipientsChangedListener(listener: OnChildrenChangedListener) {
        onChildrenChangedListener = listener
    }

    /**
     * Hides the search field, so no further child can be added.
     */
    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
        childSearchView.searchOnFocus = canEdit
        childSearchView.visible(canEdit)
    }

    fun setCanDelete(canDelete: Boolean) {
        this.canDelete = canDelete
        // Rebinds the rows so the cross mark appears or disappears with the new canDelete.
        selectedChildrenAdapter.notifyDataSetChanged()
    }

    fun setAutoFocus(autoFocus: Boolean) {
        childSearchView.autoFocused = autoFocus
    }

    fun notifyChildsDataUpdated() {
        selectedChildrenAdapter.notifyDataSetChanged()
    }

    fun error(error: String?) {
        errorTextView.text = error
        // Null hides the error line, while any string, even an empty one, shows it.
        errorTextView.visible(error != null)
    }

    private fun notifyChildrenChanged() {
        onChildrenChangedListener?.onChildrenChanged(selectedRecipients)
    }

    private inner class SelectedChildrenAdapter :
        BaseQuickAdapter<InstituteChild, BaseViewHolder>(R.layout.layout_popup_choice_item, mutableListOf()) {

        override fun convert(helper: BaseViewHolder, item: InstituteChild) {
            val removable = canDelete && !item.isPreSelected
            helper.setText(android.R.id.text1, if (removable) "${item.fullName}  \u2715" else item.fullName)
        }
    }
}
