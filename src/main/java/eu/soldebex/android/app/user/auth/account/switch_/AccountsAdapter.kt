/*
 * Shows AccountsAdapterItem entries in rows inflated from one layout. The add-account entry gets a
 * fixed icon and label, while user entries show avatar, full name and last-active text from their
 * data. Each row's click hands its item back through onItemClick. The adapter never changes
 * selection itself: the caller assigns a new list with the selected flags it wants.
 */
package eu.soldebex.android.app.user.auth.account.switch_

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.user.auth.account.switch_.model.AccountsAdapterItem

/**
 * The accounts of this device followed by one "add account" item; a tap selects the item.
 */
class AccountsAdapter(private val onItemClick: (AccountsAdapterItem) -> Unit) :
    RecyclerView.Adapter<AccountsAdapter.ViewHolder>() {

    /**
     * Each assignment triggers a full rebind, so selection changes are made by assigning a rebuilt
     * list, not by mutating items.
     */
    var items: List<AccountsAdapterItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * All types share one layout in onCreateViewHolder, so the type only separates RecyclerView's
     * recycling pools.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_account_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val avatar = holder.itemView.findViewById<ImageView>(R.id.account_avatar_image_view)
        val name = holder.itemView.findViewById<TextView>(R.id.account_name_text_view)
        val lastActive = holder.itemView.findViewById<TextView>(R.id.account_last_active_text_view)

        if (item.type == AccountsAdapterItem.Type.ADD_ACCOUNT) {
            avatar.setImageResource(R.drawable.ic_add_account)
            name.setText(R.string.login_add_account)
            // Cleared because a recycled row may still hold a user's last-active text.
            lastActive.text = ""
        } else {
            avatar.loadCircleCroppedImage(item.data?.avatar.orEmpty(), R.drawable.ic_author_user_default)
            name.text = item.data?.fullName
            lastActive.text = item.data?.lastActiveText
        }
        holder.itemView.isSelected = item.selected
        // Unselected rows are dimmed to 60% opacity.
        holder.itemView.alpha = if (item.selected) 1f else 0.6f
        // The listener captures the item as bound, not the position, so a tap reports that exact
        // item, selected flag included.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
