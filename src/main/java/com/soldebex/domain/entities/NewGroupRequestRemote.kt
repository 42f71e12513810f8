/*
 * Describes a request to create a group, which Gson writes under the JSON keys institution_id,
 * name and avatar; the nested Builder gathers the fields through chained calls before build()
 * makes the instance.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

data class NewGroupRequestRemote(
    @SerializedName("institution_id") val instituteId: String,
    @SerializedName("name") val name: String,
    @SerializedName("avatar") val avatar: String
) {
    class Builder : IBuilder<NewGroupRequestRemote> {
        /**
         * Fields never set stay empty strings, so build() always returns a request but its values
         * may be blank.
         */
        private var instituteId: String = ""
        private var name: String = ""
        private var avatar: String = ""

        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        override fun build() = NewGroupRequestRemote(instituteId, name, avatar)
    }
}
