/*
 * Carries the fields of a contact edit, which Gson serializes under their snake_case keys, and a
 * Builder that gathers them through chained setters before build() copies them into the model.
 * Every value is a nullable String, so flags such as is_parent_login and hide_phone_number are
 * sent as text. Four Builder fields have different names from the model properties they fill, so
 * check build() when adding a field.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Only countryId and cityName default to an empty string; every other parameter defaults to null.
 * Under its default settings Gson leaves null fields out of the JSON, but it still writes an empty
 * string.
 */
class EditContactRemoteModel(
    @SerializedName("institution_id")
    val institutionId: String? = null,

    @SerializedName("full_name")
    val fullName: String? = null,

    @SerializedName("national_insurance_number")
    val nationalInsuranceNumber: String? = null,

    @SerializedName("avatar")
    val photo: String? = null,

    @SerializedName("relation_id")
    val relation: String? = null,

    @SerializedName("contact_role_id")
    val role: String? = null,

    @SerializedName("is_parent_login")
    val isLogin: String? = null,

    @SerializedName("street")
    val street: String? = null,

    @SerializedName("zip_code")
    val zipCode: String? = null,

    @SerializedName("country_id")
    val countryId: String? = "",

    @SerializedName("city_name")
    val cityName: String? = "",

    @SerializedName("place_of_work")
    val placeOfWork: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("phone")
    val phoneNumber: String? = null,

    @SerializedName("mobile")
    val mobileNumber: String? = null,

    @SerializedName("work_number")
    val workNumber: String? = null,

    @SerializedName("hide_phone_number")
    val hidePhoneNumber: String? = null,

    @SerializedName("protected_address")
    val protectedAddress: String? = null,

    @SerializedName("extra_information")
    val extraInformation: String? = null
) {
    /**
     * Each setter stores its argument and returns this builder through apply, so calls can be
     * chained. Calling a setter again replaces the earlier value, and any field that is never set
     * stays null.
     */
    class Builder : IBuilder<EditContactRemoteModel> {
        private var institutionId: String? = null
        private var fullName: String? = null
        private var nationalInsuranceNumber: String? = null
        private var photo: String? = null
        private var relationId: String? = null
        private var roleId: String? = null
        /**
         * Feeds the model's isLogin property, which is serialized as is_parent_login.
         */
        private var hasLogin: String? = null
        private var street: String? = null
        private var zipCode: String? = null
        /**
         * Starts null even though the constructor default is an empty string. Because build()
         * always passes this value, an unset countryId reaches the model as null, not as an empty
         * string; the same holds for cityName below.
         */
        private var countryId: String? = null
        private var cityName: String? = null
        private var placeOfWork: String? = null
        private var email: String? = null
        private var phoneNumber: String? = null
        private var mobileNumber: String? = null
        private var workNumber: String? = null
        private var hidePhoneNumber: String? = null
        private var protectedAddress: String? = null
        private var notes: String? = null

        fun institutionId(institutionId: String?) = apply { this.institutionId = institutionId }
        fun fullName(fullName: String?) = apply { this.fullName = fullName }
        fun nationalInsuranceNumber(nationalInsuranceNumber: String?) = apply { this.nationalInsuranceNumber = nationalInsuranceNumber }
        fun photo(photo: String?) = apply { this.photo = photo }
        fun relationId(relationId: String?) = apply { this.relationId = relationId }
        fun roleId(roleId: String?) = apply { this.roleId = roleId }
        fun hasLogin(hasLogin: String?) = apply { this.hasLogin = hasLogin }
        fun street(street: String?) = apply { this.street = street }
        fun zipCode(zipCode: String?) = apply { this.zipCode = zipCode }
        fun countryId(countryId: String?) = apply { this.countryId = countryId }
        fun cityName(cityName: String?) = apply { this.cityName = cityName }
        fun placeOfWork(placeOfWork: String?) = apply { this.placeOfWork = placeOfWork }
        fun email(email: String?) = apply { this.email = email }
        fun phoneNumber(phoneNumber: String?) = apply { this.phoneNumber = phoneNumber }
        fun mobileNumber(mobileNumber: String?) = apply { this.mobileNumber = mobileNumber }
        fun workNumber(workNumber: String?) = apply { this.workNumber = workNumber }
        fun hidePhoneNumber(hidePhoneNumber: String?) = apply { this.hidePhoneNumber = hidePhoneNumber }
        fun protectedAddress(protectedAddress: String?) = apply { this.protectedAddress = protectedAddress }
        /**
         * Writes the notes field, which build() passes on as extraInformation and which is
         * serialized as extra_information.
         */
        fun notes(extraInformation: String?) = apply { this.notes = extraInformation }

        /**
         * Copies each builder field into the matching constructor argument without any checks,
         * mapping relationId, roleId, hasLogin and notes onto relation, role, isLogin and
         * extraInformation.
         */
        override fun build() = EditContactRemoteModel(
            institutionId = institutionId,
            fullName = fullName,
            nationalInsuranceNumber = nationalInsuranceNumber,
            photo = photo,
            relation = relationId,
            role = roleId,
            isLogin = hasLogin,
            street = street,
            zipCode = zipCode,
            countryId = countryId,
            cityName = cityName,
            placeOfWork = placeOfWork,
            email = email,
            phoneNumber = phoneNumber,
            mobileNumber = mobileNumber,
            workNumber = workNumber,
            hidePhoneNumber = hidePhoneNumber,
            protectedAddress = protectedAddress,
            extraInformation = notes
        )
    }
}
