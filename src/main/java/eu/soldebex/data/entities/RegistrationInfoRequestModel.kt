/*
 * Request body that Gson serializes, carrying registration and last dates plus optional groups and
 * class id. The JSON key names in the annotations, spelling included, are what reach the server.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

/**
 * registrationDate and lastDate have no default, so direct construction must supply both.
 */
class RegistrationInfoRequestModel(
    @SerializedName("registeration_date")
    var registrationDate: String,
    @SerializedName("last_date")
    var lastDate: String,
    @SerializedName("groups")
    var groups: List<String>? = emptyList(),
    @SerializedName("class_id")
    var classID: String? = "",
) {


    /**
     * Every Builder field starts as an empty string or empty list. For example, build() with only
     * lastDate("x") set sends an empty registration date, empty groups and an empty class id,
     * never null.
     */
    class Builder : IBuilder<RegistrationInfoRequestModel> {
        private var registrationDate: String = ""
        private var lastDate: String = ""
        private var leaveReason: String = ""
        private var groups: List<String> = emptyList()
        private var classID: String = ""

        fun registrationDate(registrationDate: String) =
            apply { this.registrationDate = registrationDate }

        fun lastDate(lastDate: String) =
            apply { this.lastDate = lastDate }

        fun leaveReason(leaveReason: String) =
            apply { this.leaveReason = leaveReason }

        fun groups(groups: List<String>) =
            apply { this.groups = groups }

        fun classID(classID: String) =
            apply { this.classID = classID }

        /**
         * Arguments are passed by name, so this call does not depend on constructor order.
         */
        override fun build(): RegistrationInfoRequestModel {

            return RegistrationInfoRequestModel(
                registrationDate = registrationDate,
                lastDate = lastDate,
                groups = groups,
                classID = classID
            )
        }
    }


}
