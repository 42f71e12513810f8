/*
 * A Parcelable display model for one child in a group observation list, holding only strings, all
 * of which default to empty, plus a builder for stepwise construction.
 */
package eu.soldebex.android.app.children.observation.manage.grouplist

import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

import kotlinx.parcelize.Parcelize

@Parcelize
data class ObservationChildView(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val age: String = "",
    val className: String = ""
) : Parcelable {

    /**
     * Each setter returns the builder for chaining, and any field never set is built as an empty
     * string.
     */
    class Builder : IBuilder<ObservationChildView> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var age: String = ""
        private var className: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun age(age: String) = apply { this.age = age }
        fun className(className: String) = apply { this.className = className }

        override fun build() = ObservationChildView(id, name, avatar, age, className)
    }
}
