/*
 * Gson model of a recipient, plus string constants for its type and sharing levels, a fluent
 * Builder and fixed test fixtures. TestBuilder chains Builder setters and calls build(), which
 * fills the constructor by position.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

/**
 * All parameters have defaults, so absent JSON keys keep empty strings, false or an empty list. An
 * explicit JSON null still yields null.
 */
data class RecipientRemote(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("type_text")
    val recipientTypeText: String? = "",
    @SerializedName("image")
    val avatar: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("has_contacts")
    val hasContacts: Boolean? = false,
    @SerializedName("is_withdrawn")
    val isWithDrawn: Boolean? = false,
    @SerializedName("sharable_levels")
    val sharableLeves: List<String>? = listOf(),
) {


    class Builder : IBuilder<RecipientRemote> {
        /**
         * The type starts null while the other strings start empty, so a recipient built without
         * type() has a null type.
         */
        private var type: String? = null
        private var id: String? = ""
        private var name: String? = ""
        private var avatar: String? = ""
        private var description: String? = ""
        private var hasContacts: Boolean? = false

        private var recipientTypeText: String? = ""

        fun id(id: String?) = apply { this.id = id }
        fun name(name: String?) = apply { this.name = name }
        fun type(type: String?) = apply { this.type = type }
        fun avatar(avatar: String?) = apply { this.avatar = avatar }
        fun description(description: String?) = apply { this.description = description }
        fun hasContacts(hasContacts: Boolean?) = apply { this.hasContacts = hasContacts }
        fun recipientTypeText(recipientTypeText: String?) =
            apply { this.recipientTypeText = recipientTypeText}

        /**
         * Seven arguments are passed by position in constructor order, so isWithDrawn and
         * sharableLeves keep their defaults of false and an empty list. Reordering the
         * constructor's string parameters would silently swap values here.
         */
        override fun build() = RecipientRemote(
            id, name, type, recipientTypeText, avatar, description, hasContacts
        )
    }



    /**
     * Expected values of the type field. Comparisons against them are case-sensitive string
     * matches.
     */
    object Type {
        const val INSTITUTE = "institution"
        const val CLASS = "class"
        const val GROUP = "group"
        const val CHILD = "child"
        const val PERSON = "person"
    }

    /**
     * Expected entries of sharableLeves.
     */
    object SHARABLE_LEVELS {
        const val CAN_VIEW = "can_view"
        const val HAS_OWNERSHIP = "has_ownership"
    }


    class TestBuilder {
        companion object {
            /**
             * The fixture type "Parent" matches none of the Type constants. Use the overload below
             * to get a recognised type.
             */
            fun buildNormalRecipient(): RecipientRemote {
                return Builder()
                    .id("1")
                    .name("Alex Tester")
                    .type("Parent")
                    .avatar("user_avatar")
                    .description("description")
                    .build()
            }

            fun buildNormalRecipient(type: String): RecipientRemote {
                return Builder()
                    .id("1")
                    .name("Alex Tester")
                    .type(type)
                    .avatar("user_avatar")
                    .description("description")
                    .build()
            }

            /**
             * Explicit nulls override the Builder's empty-string starting values. hasContacts
             * stays false and recipientTypeText stays empty.
             */
            fun buildEmptyRecipient(): RecipientRemote {
                return Builder()
                    .id(null)
                    .name(null)
                    .type(null)
                    .avatar(null)
                    .description(null)
                    .build()
            }

            /**
             * Returns a one-element list holding the normal fixture.
             */
            fun buildList(): List<RecipientRemote> {
                return listOf(buildNormalRecipient())
            }
        }
    }

}
