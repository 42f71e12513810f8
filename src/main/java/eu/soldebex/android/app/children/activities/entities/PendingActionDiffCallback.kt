/*
 * Tells DiffUtil how two lists of pending-action rows differ. Sizes come from the lists, and only
 * content equality decides which rows changed.
 */
package eu.soldebex.android.app.children.activities.entities

import androidx.recyclerview.widget.DiffUtil

class PendingActionDiffCallback(
    private val old: List<ChildPendingActionModelView>,
    private val new: List<ChildPendingActionModelView>
) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size
    /**
     * Every pair of positions counts as the same item, so differences show up as content changes
     * rather than as moves.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
    /**
     * ChildPendingActionModelView does not override equals, so this is a reference comparison.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
