/*
 * One section's hidden flag together with the fields it lists, each field marked sensitive or not.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionSensitiveDataSectionRemote(
    @SerializedName("is_hidden") val isHidden: Boolean? = null,
    @SerializedName("sensitive_data_fields") val sensitiveDataFields: List<SensitiveDataFieldRemote>? = null
) {

    /**
     * Pairs a field name with its sensitivity flag; both are null when absent.
     */
    class SensitiveDataFieldRemote(
        @SerializedName("field_name") val fieldName: String? = null,
        @SerializedName("is_sensitive") val isSensitive: Boolean? = null
    )
}
