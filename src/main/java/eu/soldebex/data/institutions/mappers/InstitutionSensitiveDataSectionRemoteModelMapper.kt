package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstitutionSensitiveDataSection

import eu.soldebex.data.entities.InstitutionSensitiveDataSectionRemote

/**
 * A section keeps whether it is hidden as sent (null when not sent) and its fields; a field
 * without a name is dropped.
 */
class InstitutionSensitiveDataSectionRemoteModelMapper :
    UniModelMapper<InstitutionSensitiveDataSectionRemote, InstitutionSensitiveDataSection> {

    override fun mapFrom(from: InstitutionSensitiveDataSectionRemote): InstitutionSensitiveDataSection =
        InstitutionSensitiveDataSection(
            isHidden = from.isHidden,
            sensitiveDataField = from.sensitiveDataFields.orEmpty().mapNotNull { field ->
                field.fieldName?.let { InstitutionSensitiveDataSection.SensitiveDataField(it, field.isSensitive ?: false) }
            }
        )
}
