/*
 * Represents a role as a list item that can be parcelled, with its permissions and role users,
 * plus builders that assemble it. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR unparcels through that constructor. Builder collects
 * fields with chained setters, and TestBuilder uses it to produce fixed sample roles.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.permissions.presentation.PermissionView
import eu.soldebex.core.domain.entities.IBuilder

data class RoleView(
    var id: String = "",
    var name: String = "",
    var companyId: String = "",
    var instituteId: String = "",
    var usersCount: Int = 0,
    var level: Int = 0,
    var permissions: List<PermissionView> = emptyList(),
    var roleUsers: List<RoleUserView> = emptyList(),
    var isCompanyRole: Boolean = false
) : Parcelable, MultiItemEntity {
    /**
     * Item type codes for a list with several item types; getItemType here only ever returns ITEM.
     */
    object RolesListLevel {
        const val HEADER = 0
        const val ITEM = 1
        const val NO_ACCESS = 2
    }

    /**
     * Every RoleView reports ITEM, whatever its fields hold.
     */
    override fun getItemType(): Int {
        return RolesListLevel.ITEM
    }

    /**
     * Reads must follow the write order exactly, because swapping two reads shifts every later
     * value. A null string read becomes an empty string. isCompanyRole is not written to the
     * parcel, so this constructor always sets it to false.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        ArrayList<PermissionView>().apply {
            // readList fills a list of Any? in place, so the typed list is cast to that type and
            // loaded with PermissionView's class loader.
            source.readList(this as MutableList<Any?>, PermissionView::class.java.classLoader)
        },
        source.createTypedArrayList(RoleUserView.CREATOR) ?: mutableListOf(),
        false
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes permissions with the generic writeList and role users with writeTypedList, which
     * match readList and createTypedArrayList on the read side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(companyId)
        writeString(instituteId)
        writeInt(usersCount)
        writeInt(level)
        writeList(permissions)
        writeTypedList(roleUsers)
    }

    companion object {
        /**
         * This String marker is separate from the Int RolesListLevel.NO_ACCESS.
         */
        const val NO_ACCESS: String = "NoAccess"

        @JvmField
        val CREATOR: Parcelable.Creator<RoleView> = object : Parcelable.Creator<RoleView> {
            override fun createFromParcel(source: Parcel): RoleView = RoleView(source)
            override fun newArray(size: Int): Array<RoleView?> = arrayOfNulls(size)
        }
    }

    /**
     * Its defaults match the data class defaults, so an unset field builds the same value as the
     * constructor default.
     */
    class Builder : IBuilder<RoleView> {

        private var isCompanyRole = false
        private var level: Int = 0
        private var usersCount: Int = 0
        private var id = ""
        private var name = ""
        private var companyId = ""
        private var instituteId = ""
        private var permissions: List<PermissionView> = emptyList()
        private var roleUsers: List<RoleUserView> = emptyList()

        fun isCompanyRole(isCompanyRole: Boolean): Builder {
            this.isCompanyRole = isCompanyRole
            return this
        }

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun companyId(id: String): Builder {
            this.companyId = id
            return this
        }

        fun instituteId(id: String): Builder {
            this.instituteId = id
            return this
        }

        fun usersCount(count: Int): Builder {
            usersCount = count
            return this
        }

        fun level(level: Int): Builder {
            this.level = level
            return this
        }

        fun permissions(permissions: List<PermissionView>): Builder {
            this.permissions = permissions
            return this
        }

        fun roleUsers(roleUsers: List<RoleUserView>): Builder {
            this.roleUsers = roleUsers
            return this
        }

        /**
         * Arguments are positional and must follow the primary constructor's order. Swapping two
         * String fields such as id and name would still compile.
         */
        override fun build(): RoleView = RoleView(
            id,
            name,
            companyId,
            instituteId,
            usersCount,
            level,
            permissions,
            roleUsers,
            isCompanyRole
        )
    }

    class TestBuilder {
        companion object {
            /**
             * These lists are read in parallel by index in buildList. Each must be at least as
             * long as roleIds, or indexing throws.
             */
            private val roleIds = listOf("1", "2")
            private val names = listOf("Role1", "Role2")
            private val companyIds = listOf("1", "2")
            private val instituteIds = listOf("", "1")
            private val usersCounts = listOf(15, 32)
            private val levels = listOf(0, 1)
            private val permissions: List<PermissionView> = emptyList()
            private val users: List<RoleUserView> = emptyList()

            fun buildNormalRole() = Builder()
                .id("1")
                .name("Company Id")
                .companyId("1")
                .instituteId("1")
                .usersCount(33)
                .level(0)
                .permissions(permissions)
                .roleUsers(users)
                .build()

            /**
             * Same as buildNormalRole, except roleUsers keeps the Builder default of an empty
             * list.
             */
            fun buildRoleNoUsers() = Builder()
                .id("1")
                .name("Company Id")
                .companyId("1")
                .instituteId("1")
                .usersCount(33)
                .level(0)
                .permissions(permissions)
                .build()

            /**
             * Element i takes index i of each list. For index 1 this gives id "2", name "Role2",
             * companyId "2", instituteId "1", usersCount 32 and level 1.
             */
            fun buildList(): List<RoleView> = roleIds.mapIndexed { index, s ->
                Builder()
                    .id(s)
                    .name(names[index])
                    .companyId(companyIds[index])
                    .instituteId(instituteIds[index])
                    .usersCount(usersCounts[index])
                    .level(levels[index])
                    .permissions(permissions)
                    .roleUsers(users)
                    .build()
            }
        }
    }
}
