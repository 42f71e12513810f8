/*
 * A parcelable deposit status with a mutable selection flag and the name as its string form; the
 * nested builder sets one field per call and build copies them into a new instance.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
class DepositStatusView(
    val code: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    override fun toString(): String = name

    class Builder : IBuilder<DepositStatusView> {
        private var code: String = ""
        private var name: String = ""
        private var isSelected: Boolean = false

        fun code(code: String) = apply { this.code = code }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = DepositStatusView(code, name, isSelected)
    }
}
