/*
 * Converts child health data between the API's ChildHealthModelData and the domain
 * ChildHealthModel. Reading is lenient: each null string becomes an empty string, and a missing
 * city or country becomes an empty default. Writing sends less data than reading receives, so the
 * two methods are not inverses.
 */
package eu.soldebex.data.children.health

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country

import eu.soldebex.data.entities.ChildHealthModelData
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.CountryRemote

class ChildHealthRemoteModelMapper(
    var countryRemoteModelMapper: ModelMapper<CountryRemote, Country>,
    var cityRemoteModelMapper: ModelMapper<CityRemote, City>
) : ModelMapper<ChildHealthModelData, ChildHealthModel> {
    /**
     * Because of these defaults, a missing value in the response can't be told apart from one the
     * server sent as empty.
     */
    override fun mapFrom(item: ChildHealthModelData): ChildHealthModel {
        return ChildHealthModel(
            item.id ?: "",
            item.institutionId ?: "",
            item.doctorFullName ?: "",
            item.doctorPhoneNumber ?: "",
            item.doctorAddress ?: "",
            item.doctorZipCode ?: "",
            item.doctorStreet ?: "",
            item.allergies ?: "",
            item.toleratesPenicillin ?: "",
            item.specialDietary ?: "",
            item.vaccinations ?: "",
            item.socialInsuranceNumber ?: "",
            item.specialHealthNotes ?: "",
            item.city?.mapFromWith(cityRemoteModelMapper) ?: City(),
            item.country?.mapFromWith(countryRemoteModelMapper) ?: Country()
        )
    }

    /**
     * The id, doctorAddress and the three arguments after specialHealthNotes are sent as null. The
     * city goes only as its name in the last argument, and the country isn't sent at all, so the
     * country mapper is used only when reading.
     */
    override fun mapTo(item: ChildHealthModel): ChildHealthModelData {
        return ChildHealthModelData(
            null,
            item.institutionId,
            item.doctorFullName,
            item.doctorPhoneNumber,
            null,
            item.doctorZipCode,
            item.doctorStreet,
            item.allergies,
            item.toleratesPenicillin,
            item.specialDietary,
            item.vaccinations,
            item.socialInsuranceNumber,
            item.specialHealthNotes,
            null,
            null,
            null,
            item.city.name
        )
    }
}
