/*
 * Turns a PlanRemote from the server into a domain Plan by filling Plan.Builder field by field,
 * replacing each null scalar with a fixed default and each null nested list with an empty list.
 * Dates go through the injected DateTimeParser with a day/month/year pattern. Each nested list
 * (items, days, packages, charges, discounts) goes through mapFromWith with its own injected
 * mapper, so the shape of nested entities is set by those mappers, not here.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.CalculationMethod
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDay
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanItem
import com.soldebex.domain.entities.PlanPackage

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PlanChargeRemote
import eu.soldebex.data.entities.PlanDayRemote
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanItemRemote
import eu.soldebex.data.entities.PlanPackageRemote
import eu.soldebex.data.entities.PlanRemote

class PlanRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val itemModelMapper: UniModelMapper<PlanItemRemote, PlanItem>,
    private val dayModelMapper: UniModelMapper<PlanDayRemote, PlanDay>,
    private val packageModelMapper: UniModelMapper<PlanPackageRemote, PlanPackage>,
    private val chargeModelMapper: UniModelMapper<PlanChargeRemote, PlanCharge>,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>
) : UniModelMapper<PlanRemote, Plan> {

    /**
     * Null defaults: strings become empty, amount and oneTimeInvoice become 0.0, and the flags
     * become false. A null date string is first made empty by orEmpty, and a null result from the
     * parser becomes 0, so a missing or unparseable date yields 0 rather than an error.
     */
    override fun mapFrom(from: PlanRemote): Plan {
        return Plan.Builder()
            .id(from.id ?: "")
            .key(from.key ?: "")
            .startDate(dateTimeParser.convertFromServer(from.startDate.orEmpty(), "dd/MM/yyyy") ?: 0)
            .endDate(dateTimeParser.convertFromServer(from.endDate.orEmpty(), "dd/MM/yyyy") ?: 0)
            .amount(from.amount ?: 0.0)
            .numberOfHours(from.numberOfHours ?: "")
            .calculationMethod(buildCalculationMethod(from.calculationMethod))
            .canEdit(from.canEdit ?: false)
            .canDelete(from.canDelete ?: false)
            .items(from.items?.run {
                // When from.items is null the run block is skipped and the elvis gives an empty
                // list, so the Plan never holds a null list; the same pattern repeats for the four
                // lists below.
                mapFromWith(from.items, itemModelMapper)
            } ?: listOf())
            .days(from.days?.run {
                mapFromWith(from.days, dayModelMapper)
            } ?: listOf())
            .packages(from.packages?.run {
                mapFromWith(from.packages, packageModelMapper)
            } ?: listOf())
            .charges(from.charges?.run {
                mapFromWith(from.charges, chargeModelMapper)
            } ?: listOf())
            .discounts(from.discounts?.run {
                mapFromWith(from.discounts, discountModelMapper)
            } ?: listOf())
            .oneTimeInvoice(from.oneTimeInvoice ?: 0.0)
            .isInvoiced(from.isInvoiced ?: false)
            .build()
    }

    /**
     * A null method is wrapped as a CalculationMethod with an empty string, so the Plan never gets
     * a null calculation method.
     */
    private fun buildCalculationMethod(method: String?): CalculationMethod {
        return CalculationMethod(method ?: "")
    }
}
