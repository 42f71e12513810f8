/*
 * Assembles the domain ChildrenSensitiveData from a remote payload that holds five optional
 * sections, running each section that is present through the single injected section mapper.
 */
package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstitutionSensitiveDataSection
import eu.soldebex.data.entities.InstitutionSensitiveDataRemote
import eu.soldebex.data.entities.InstitutionSensitiveDataSectionRemote

class InstitutionSensitiveDataRemoteModelMapper(
    private val institutionSensitiveSectionMapper: UniModelMapper<in InstitutionSensitiveDataSectionRemote, InstitutionSensitiveDataSection>
) : UniModelMapper<InstitutionSensitiveDataRemote, ChildrenSensitiveData> {
    /**
     * Each absent section is replaced by a default-constructed InstitutionSensitiveDataSection, so
     * the result never holds a null section; for example, a payload with only healthInfo yields
     * one mapped section and four default ones.
     */
    override fun mapFrom(from: InstitutionSensitiveDataRemote): ChildrenSensitiveData = ChildrenSensitiveData(
        personalInfo = from.personalInfo?.mapFromWith(institutionSensitiveSectionMapper) ?: InstitutionSensitiveDataSection(),
        healthInfo = from.healthInfo?.mapFromWith(institutionSensitiveSectionMapper) ?: InstitutionSensitiveDataSection(),
        registrationInfo = from.registrationInfo?.mapFromWith(institutionSensitiveSectionMapper) ?: InstitutionSensitiveDataSection(),
        childPermissions = from.childPermissions?.mapFromWith(institutionSensitiveSectionMapper) ?: InstitutionSensitiveDataSection(),
        contactInfo = from.contactInfo?.mapFromWith(institutionSensitiveSectionMapper) ?: InstitutionSensitiveDataSection()
    )
}
