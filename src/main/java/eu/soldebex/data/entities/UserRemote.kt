/*
 * Gson model of a user: identity, role name and code, contact fields, pin code, language, company,
 * institutions, children, and classes both assigned and linked through children. The properties
 * are vars, so code holding an instance can change it in place. isContact and isStaff are strings,
 * not booleans.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UserRemote(
    @SerializedName("id") var id: String? = "",
    @SerializedName("full_name") var fullName: String? = "",
    @SerializedName("avatar") var avatar: String? = "",
    @SerializedName("is_contact") var isContact: String? = "",
    @SerializedName("is_staff") var isStaff: String? = "",
    @SerializedName("role_name") var roleName: String? = "",
    @SerializedName("role_code") var roleCode: String? = "",
    @SerializedName("children_classes") var childrenClasses: List<ChildClassRemoteModel>? = emptyList(),
    @SerializedName("assigned_classes") var assignedClasses: List<ClassRemote>? = emptyList(),
    @SerializedName("email") var email: String? = "",
    @SerializedName("mobile") var mobile: String? = "",
    @SerializedName("phone") var phone: String? = "",
    @SerializedName("pin_code") var pinCode: String? = "",
    @SerializedName("language") var language: LanguageRemote? = null,
    @SerializedName("company") var company: CompanyRemote? = null,
    @SerializedName("institutions") var institutions: List<InstitutionModelRemote>? = emptyList(),
    @SerializedName("children") var children: List<ChildModelData>? = emptyList()
) {

    class TestBuilder {
        companion object {
            /**
             * Builds a user with id "1", full name "User" and isStaff "1"; every other field keeps
             * its default, e.g. empty lists and null language and company.
             */
            fun buildNormalUser() = UserRemote(id = "1", fullName = "User", isStaff = "1")
        }
    }
}
