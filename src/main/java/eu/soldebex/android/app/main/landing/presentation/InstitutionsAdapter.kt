/*
 * Shows a fixed list of institutions a staff member can enter. Each row has an avatar, name,
 * address and a checked-in over total children count. Three gestures go to three caller-supplied
 * callbacks: a tap on the row, a tap on the avatar and a long press on the avatar. The list is set
 * once at construction, and the adapter has no method to replace it.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.InstitutionViewModel

/**
 * The institutions a staff member can enter; a tap on the row chooses it, a tap on the avatar
 * shows it and a long press offers its options.
 */
class InstitutionsAdapter(
    private val institutions: List<InstitutionViewModel>,
    private val onInstitutionSelected: (InstitutionViewModel) -> Unit,
    private val onAvatarClicked: (InstitutionViewModel) -> Unit,
    private val onAvatarLongClicked: (InstitutionViewModel) -> Unit
) : RecyclerView.Adapter<InstitutionsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = institutions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_landing_institution_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val institution = institutions[position]
        // The avatar gets its own listeners, so a tap on it goes to onAvatarClicked and not to the
        // row's listener set below.
        val avatar = holder.itemView.findViewById<ImageView>(R.id.institution_avatar_image_view)
        avatar.loadCircleCroppedImage(institution.avatar, R.drawable.ic_author_user_default)
        avatar.setOnClickListener { onAvatarClicked(institution) }
        avatar.setOnLongClickListener {
            onAvatarLongClicked(institution)
            // Returning true consumes the long press, so no click is delivered after it on the
            // avatar.
            true
        }
        holder.itemView.findViewById<TextView>(R.id.institution_name_text_view).text = institution.name
        holder.itemView.findViewById<TextView>(R.id.institution_address_text_view).text = institution.address
        holder.itemView.findViewById<TextView>(R.id.institution_children_text_view).text =
            "${institution.totalCheckInChildren}/${institution.totalChildren}"
        // The row listener captures this position's institution and is replaced on every rebind.
        holder.itemView.setOnClickListener { onInstitutionSelected(institution) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
