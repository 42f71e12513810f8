/*
 * Parsed group summary with id, name and avatar, plus a fluent builder for creating one in code.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

class GroupRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = ""
) {

    /**
     * Each setter returns the builder through apply, so calls chain. Any field left unset reaches
     * the GroupRemote as an empty string, never null.
     */
    class Builder : IBuilder<GroupRemote> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }

        override fun build() = GroupRemote(id, name, avatar)
    }
}
