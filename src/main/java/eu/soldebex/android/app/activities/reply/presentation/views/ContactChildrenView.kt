/*
 * Shows the contact's children in a horizontal list and tracks one selected id. Selecting a child,
 * by tap or automatically when there is only one, stores the id, redraws every row and then calls
 * the registered listener.
 */
package eu.soldebex.android.app.activities.reply.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ChildModelView

/**
 * A horizontal row of the contact's children; tapping one selects it and reports it to the
 * listener set with [setOnChildSelected].
 */
class ContactChildrenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var onChildSelected: (ChildModelView) -> Unit = {}
    /**
     * Empty means nothing is selected yet; setChildrenList does not clear it, so a matching id
     * stays highlighted after new data.
     */
    private var selectedChildId = ""

    private val childrenAdapter = object : BaseQuickAdapter<ChildModelView, BaseViewHolder>(R.layout.layout_contact_child_item, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: ChildModelView) {
            helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(item.photo, size = "150x150")
            helper.setText(R.id.child_name_text_view, item.fullName)
            helper.itemView.isSelected = item.id == selectedChildId
            // With no selection every row is fully opaque; once one is chosen, the others fade to
            // half opacity, e.g. selecting id 7 dims all rows but 7.
            helper.itemView.alpha = if (selectedChildId.isEmpty() || item.id == selectedChildId) 1f else 0.5f
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = childrenAdapter
        childrenAdapter.setOnItemClickListener { _, _, position -> childrenAdapter.getItem(position)?.let(::selectChild) }
    }

    fun setChildrenList(children: List<ChildModelView>) {
        childrenAdapter.setNewData(children.toMutableList())
    }

    fun setOnChildSelected(onChildSelected: (ChildModelView) -> Unit) {
        this.onChildSelected = onChildSelected
    }

    /**
     * A contact with a single child has nothing to choose, so that child is selected at once.
     */
    fun checkIfHasOnChild() {
        // singleOrNull gives null for an empty list and for two or more children, so nothing is
        // selected in those cases.
        childrenAdapter.data.singleOrNull()?.let(::selectChild)
    }

    private fun selectChild(child: ChildModelView) {
        selectedChildId = child.id
        // Both the old and new selected rows change look, so the whole list is redrawn before the
        // listener hears of the choice.
        childrenAdapter.notifyDataSetChanged()
        onChildSelected(child)
    }
}
