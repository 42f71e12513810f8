/*
 * Realm row for a child's health record. Every field is a non-null string that defaults to empty,
 * except city and country, which link CityRealm and CountryRealm rows and stay null when unset.
 * toleratesPenicillin is a string too, not a Boolean.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class ChildHealthModelRealm(
    var id: String = "",
    var institutionId: String = "",
    var doctorFullName: String = "",
    var doctorPhoneNumber: String = "",
    var doctorAddress: String = "",
    var doctorZipCode: String = "",
    var doctorStreet: String = "",
    var allergies: String = "",
    var toleratesPenicillin: String = "",
    var specialDietary: String = "",
    var vaccinations: String = "",
    var socialInsuranceNumber: String = "",
    var specialHealthNotes: String = "",
    var city: CityRealm? = null,
    var country: CountryRealm? = null
) : RealmObject()
