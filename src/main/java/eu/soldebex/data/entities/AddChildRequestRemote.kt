/*
 * Describes a new child record sent as JSON, with Gson keys set by @SerializedName, and a Builder
 * that collects the same seven values one call at a time before build creates the data object.
 * Every string field defaults to empty and contact to null in both the class and the Builder, so
 * any setter left uncalled leaves those values.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class AddChildRequestRemote(
    @SerializedName("institution_id")
    var instituteId: String = "",
    @SerializedName("classroom_id")
    var classRoomId: String = "",
    @SerializedName("full_name")
    var fullName: String = "",
    @SerializedName("registeration_date")
    var startDate: String = "",
    @SerializedName("gender")
    var gender: String = "",
    @SerializedName("birthdate")
    var birthDate: String = "",
    @SerializedName("child_contact")
    var contact: AddNewChildContactRequest? = null
) {

    /**
     * Builder state is private and mutable. Each setter returns the same Builder through apply, so
     * calls chain, and one builder can be built again after further setter calls.
     */
    class Builder : IBuilder<AddChildRequestRemote> {
        private var instituteId = ""
        private var classRoomId = ""
        private var fullName = ""
        private var startDate = ""
        private var gender = ""
        private var birthDate = ""
        private var contact: AddNewChildContactRequest? = null

        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun classRoomId(classRoomId: String) = apply { this.classRoomId = classRoomId }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun startDate(startDate: String) = apply { this.startDate = startDate }
        fun gender(gender: String) = apply { this.gender = gender }
        fun birthDate(birthDate: String) = apply { this.birthDate = birthDate }
        fun contact(contact: AddNewChildContactRequest?) = apply { this.contact = contact }


        override fun build(): AddChildRequestRemote {
            // Arguments are positional and must stay in constructor order; swapping two String
            // fields here would still compile.
            return AddChildRequestRemote(
                instituteId,
                classRoomId,
                fullName,
                startDate,
                gender,
                birthDate,
                contact
            )
        }
    }

}
