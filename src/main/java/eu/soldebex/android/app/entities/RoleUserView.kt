/*
 * Carries a user's id, email, name, avatar and class list as a Parcelable value that can be
 * assembled with a fluent Builder. writeToParcel writes the four strings and then the typed class
 * list, and the Parcel constructor reads them back in that same order, so the two must change
 * together. TestBuilder yields one fixed sample user.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class RoleUserView(
    val id: String = "",
    val email: String = "",
    val name: String = "",
    val avatar: String = "",
    val classes: List<ClassView> = emptyList()
) : Parcelable {
    /**
     * A null string read back becomes empty, and a null class list becomes an empty list, so every
     * field of the rebuilt value is non-null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.createTypedArrayList(ClassView.CREATOR) ?: arrayListOf()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)
    {
        writeString(id)
        writeString(email)
        writeString(name)
        writeString(avatar)
        writeTypedList(classes)
    }

    /**
     * Every field starts empty, so a setter left uncalled gives an empty string or an empty list
     * in the built value.
     */
    class Builder : IBuilder<RoleUserView> {
        private var id = ""
        private var email = ""
        private var name = ""
        private var avatar = ""
        private var classes = emptyList<ClassView>()

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun email(email: String): Builder {
            this.email = email
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun avatar(avatar: String): Builder {
            this.avatar = avatar
            return this
        }

        fun classes(classes: List<ClassView>): Builder {
            this.classes = classes
            return this
        }

        override fun build() = RoleUserView(
            id, email, name, avatar, classes
        )
    }

    class TestBuilder {
        companion object {
            fun buildNormalRoleUser() = Builder()
                .id("1")
                .name("Sam Tester")
                .email("sam.tester@mail.example")
                .avatar("user_avatar")
                .classes(ClassView.TestBuilder.buildList())
                .build()
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RoleUserView> = object : Parcelable.Creator<RoleUserView> {

            override fun createFromParcel(source: Parcel): RoleUserView = RoleUserView(source)
            override fun newArray(size: Int): Array<RoleUserView?> = arrayOfNulls(size)
        }
    }
}
