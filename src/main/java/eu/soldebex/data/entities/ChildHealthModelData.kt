/*
 * Holds a child's health record: family doctor contact, allergies, diet, vaccinations, social
 * insurance number and special notes. Every scalar is a string, including toleratesPenicillin,
 * whose value is kept as the text the server sends. City and country arrive as nested objects,
 * while cityId and cityName carry the city again as flat fields. These are read from separate keys
 * and are not reconciled here.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildHealthModelData(
    @SerializedName("id") val id: String? = "",
    @SerializedName("institution_id") val institutionId: String? = "",
    @SerializedName("doctor_full_name") val doctorFullName: String? = "",
    @SerializedName("doctor_phone_number") val doctorPhoneNumber: String? = "",
    @SerializedName("doctor_address") val doctorAddress: String? = "",
    @SerializedName("doctor_zip_code") val doctorZipCode: String? = "",
    @SerializedName("doctor_street") val doctorStreet: String? = "",
    @SerializedName("allergies") val allergies: String? = "",
    @SerializedName("tolerates_penicillin") val toleratesPenicillin: String? = "",
    @SerializedName("special_dietary") val specialDietary: String? = "",
    @SerializedName("vaccinations") val vaccinations: String? = "",
    @SerializedName("social_insurance_number") val socialInsuranceNumber: String? = "",
    @SerializedName("special_health_notes") val specialHealthNotes: String? = "",
    @SerializedName("city") val city: CityRemote? = null,
    @SerializedName("country") val country: CountryRemote? = null,
    @SerializedName("city_id") val cityId: String? = "",
    @SerializedName("city_name") val cityName: String? = ""
)
