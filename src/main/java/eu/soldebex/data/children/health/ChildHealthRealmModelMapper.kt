/*
 * Converts child health records between their Realm-stored form and the domain ChildHealthModel,
 * copying the scalar fields one-to-one in the same order in both directions. City and country are
 * nested objects, so each one goes through its own injected mapper. The round trip is not exact
 * when those objects are missing.
 */
package eu.soldebex.data.children.health

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country

import eu.soldebex.data.realm.entities.ChildHealthModelRealm
import eu.soldebex.data.realm.entities.CityRealm
import eu.soldebex.data.realm.entities.CountryRealm

/**
 * The mappers are public vars, so replacing one after construction changes every later conversion
 * done by this instance.
 */
class ChildHealthRealmModelMapper(
    var countryRealmModelMapper: ModelMapper<CountryRealm, Country>,
    var cityRealmModelMapper: ModelMapper<CityRealm, City>
) : ModelMapper<ChildHealthModelRealm, ChildHealthModel> {
    /**
     * When the stored city or country is null, an empty City() or Country() takes its place, so
     * the domain model never holds null for them.
     */
    override fun mapFrom(item: ChildHealthModelRealm): ChildHealthModel {
        return ChildHealthModel(
            item.id,
            item.institutionId,
            item.doctorFullName,
            item.doctorPhoneNumber,
            item.doctorAddress,
            item.doctorZipCode,
            item.doctorStreet,
            item.allergies,
            item.toleratesPenicillin,
            item.specialDietary,
            item.vaccinations,
            item.socialInsuranceNumber,
            item.specialHealthNotes,
            item.city?.mapFromWith(cityRealmModelMapper) ?: City(),
            item.country?.mapFromWith(countryRealmModelMapper) ?: Country()
        )
    }

    /**
     * City and country are always run through their mappers here. A record that was read without
     * them is therefore written back with mapped empty objects instead of null.
     */
    override fun mapTo(item: ChildHealthModel): ChildHealthModelRealm {
        return ChildHealthModelRealm(
            item.id,
            item.institutionId,
            item.doctorFullName,
            item.doctorPhoneNumber,
            item.doctorAddress,
            item.doctorZipCode,
            item.doctorStreet,
            item.allergies,
            item.toleratesPenicillin,
            item.specialDietary,
            item.vaccinations,
            item.socialInsuranceNumber,
            item.specialHealthNotes,
            item.city.mapToWith(cityRealmModelMapper),
            item.country.mapToWith(countryRealmModelMapper)
        )
    }
}
