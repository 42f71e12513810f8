/*
 * Maps child health data both ways by constructor position, so the argument order must match each
 * constructor's parameter order; reordering those constructors would swap same-typed fields
 * without any error. City and country go through their own mappers, created on each call.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildHealthModel
import eu.soldebex.android.app.entities.ChildHealthModelView
import eu.soldebex.android.app.entities.ChildHealthModelView.PENICILLIN_STATUS
import eu.soldebex.android.app.entities.mappers.CityViewModelMapper
import eu.soldebex.android.app.entities.mappers.CountryViewModelMapper

/**
 * A child's health information between its model and the health screen; penicillin tolerance is "1" / "0" / "" on the model.
 */
class ChildHealthViewModelMapper : ModelMapper<ChildHealthModel, ChildHealthModelView> {

    /**
     * Any other penicillin value, e.g. "yes" or empty, becomes unknown.
     */
    override fun mapFrom(from: ChildHealthModel): ChildHealthModelView = ChildHealthModelView(
        from.id, from.institutionId, from.doctorFullName, from.doctorPhoneNumber, from.doctorAddress, from.doctorZipCode,
        from.doctorStreet, from.allergies,
        when (from.toleratesPenicillin) { "1" -> PENICILLIN_STATUS.YES; "0" -> PENICILLIN_STATUS.NO; else -> PENICILLIN_STATUS.UNKOWN },
        from.specialDietary, from.vaccinations, from.socialInsuranceNumber, from.specialHealthNotes,
        CityViewModelMapper().mapFrom(from.city), CountryViewModelMapper().mapFrom(from.country)
    )

    /**
     * Unknown or any other status becomes empty text, so the status round-trips only for "1" and
     * "0".
     */
    override fun mapTo(to: ChildHealthModelView): ChildHealthModel = ChildHealthModel(
        to.id, to.institutionId, to.doctorFullName, to.doctorPhoneNumber, to.doctorAddress, to.doctorZipCode,
        to.doctorStreet, to.allergies,
        when (to.toleratesPenicillin) { PENICILLIN_STATUS.YES -> "1"; PENICILLIN_STATUS.NO -> "0"; else -> "" },
        to.specialDietary, to.vaccinations, to.socialInsuranceNumber, to.specialHealthNotes,
        CityViewModelMapper().mapTo(to.city), CountryViewModelMapper().mapTo(to.country)
    )
}
