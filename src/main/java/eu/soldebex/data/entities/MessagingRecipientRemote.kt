/*
 * Maps one messaging recipient JSON object through Gson keys, including a nested relation, class,
 * role, single child and child list. The JSON key "class" is mapped to classModel because class is
 * a Kotlin keyword.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and has an empty, zero or blank-object default, so a recipient can be
 * built with no arguments.
 */
data class MessagingRecipientRemote(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("recipient_id")
    val recipientId: String? = "",
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("count")
    val count: Int? = 0,
    @SerializedName("relation")
    val relation: RelationRemote? = RelationRemote(),
    @SerializedName("class")
    val classModel: ClassRemote? = ClassRemote(),
    @SerializedName("role")
    val role: RoleRemote? = RoleRemote(),
    @SerializedName("children")
    val children: List<ContactChildRemote>? = emptyList(),
    @SerializedName("child")
    val child: ContactChildRemote? = ContactChildRemote()
)
