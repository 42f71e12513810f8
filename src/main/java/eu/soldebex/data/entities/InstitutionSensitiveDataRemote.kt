/*
 * Sensitive-data settings split into five sections: personal, health, registration, child
 * permissions and contact. All five share one type, and each is null when its key is missing, so
 * callers must handle an absent section.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionSensitiveDataRemote(
    @SerializedName("personal_info") val personalInfo: InstitutionSensitiveDataSectionRemote? = null,
    @SerializedName("health_info") val healthInfo: InstitutionSensitiveDataSectionRemote? = null,
    @SerializedName("registration_info") val registrationInfo: InstitutionSensitiveDataSectionRemote? = null,
    @SerializedName("child_permissions") val childPermissions: InstitutionSensitiveDataSectionRemote? = null,
    @SerializedName("contact_info") val contactInfo: InstitutionSensitiveDataSectionRemote? = null
)
