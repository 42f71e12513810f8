package eu.soldebex.android.app.billing.payments.list.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * A payment status as shown in the filters and on payment rows.
 */
@Parcelize
class InstitutionPaymentStatusModelView(
    val id: String = "",
    val key: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * The key is what goes into the request filter when the selected statuses are joined.
     */
    override fun toString(): String = key

    class Builder : IBuilder<InstitutionPaymentStatusModelView> {
        private var id: String = ""
        private var key: String = ""
        private var name: String = ""
        private var isSelected: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun key(key: String) = apply { this.key = key }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = InstitutionPaymentStatusModelView(id, key, name, isSelected)
    }
}
