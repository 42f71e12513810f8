/*
 * Holds a child's health record in mutable fields that default to empty text, new CityView and
 * CountryView instances, and an unknown penicillin status.
 */
package eu.soldebex.android.app.entities

class ChildHealthModelView(
    var   id: String= "",
    var   institutionId: String ="",
    var   doctorFullName: String ="",
    var   doctorPhoneNumber: String="",
    var   doctorAddress: String="",
    var   doctorZipCode: String="",
    var   doctorStreet: String="",
    var   allergies: String="",
    var   toleratesPenicillin: Int= PENICILLIN_STATUS.UNKOWN,
    var   specialDietary: String="",
    var   vaccinations: String="",
    var   socialInsuranceNumber: String="",
    var   specialHealthNotes: String="",
    var   city: CityView = CityView(),
    var   country: CountryView = CountryView(),
) {
     /**
      * These are the Int codes for toleratesPenicillin; the field is a plain Int, so other values
      * are not rejected.
      */
     object PENICILLIN_STATUS {
        const val NO = 0
        const val YES = 1
        const val UNKOWN = 2
    }
}
