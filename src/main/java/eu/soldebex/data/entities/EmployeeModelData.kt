/*
 * Holds one employee record mapped to JSON by Gson, each property bound to a key through
 * SerializedName. Role, class, city, country and nationality are nested objects. The remaining
 * fields, dates included, are kept as unparsed strings, apart from the Boolean isWithdrawn.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the JVM class gets a no-argument constructor, and keys missing
 * from the JSON keep these defaults. Some names differ from their keys: start_date fills
 * registerationDate, is_past fills isWithdrawn and class fills classModel.
 */
class EmployeeModelData(
    @SerializedName("id")
    var id:String?="",
    @SerializedName("role")
    var role:RoleRemote?=RoleRemote(),
    @SerializedName("class")
    var classModel:ClassRemote?= ClassRemote(),
    @SerializedName("full_name")
    var fullName:String?="",
    @SerializedName("gender")
    var gender:String?="",
    @SerializedName("birthdate")
    var birthdate:String?="",
    @SerializedName("birthplace")
    var birthplace:String?="",
    @SerializedName("preferred_language")
    var preferredLanguage:String?="",
    @SerializedName("other_languages")
    var otherLanguages:String?="",
    @SerializedName("religion")
    var religion:String?="",
    @SerializedName("avatar")
    var avatar:String?="",
    @SerializedName("email")
    var email:String?="",
    @SerializedName("phone")
    var phone:String?="",
    @SerializedName("mobile")
    var mobile:String?="",
    @SerializedName("start_date")
    var registerationDate:String?="",
    @SerializedName("last_date")
    var lastDate:String?="",
    @SerializedName("zip_code")
    var zipcode:String?="",
    @SerializedName("street")
    var street:String?="",
    @SerializedName("city")
    var city: CityRemote = CityRemote(),
    @SerializedName("country")
    var country: CountryRemote = CountryRemote(),
    @SerializedName("nationality")
    var nationality:NationalityRemote?= NationalityRemote(),
    @SerializedName("extra_information")
    var extraInformation:String?="",
    @SerializedName("last_status")
    var lastStatus:String?="",
    @SerializedName("recipient_id")
    var recipientId:String?="",
    @SerializedName("work_number")
    var work_number: String? = "",
    @SerializedName("login_type")
    var loginType: String? = "",
    @SerializedName("is_past")
    var isWithdrawn: Boolean? = false
)
