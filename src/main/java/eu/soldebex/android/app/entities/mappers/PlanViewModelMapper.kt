/*
 * Turns a domain Plan into a display-ready PlanView. Raw values are copied as they are, and dates
 * and amounts also get display text from the injected formatters. The calculation method and each
 * nested collection (items, days, packages, charges, discounts) are converted by their own
 * injected mappers, so changing how a nested part looks means changing or swapping that mapper,
 * not this class.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CalculationMethod
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDay
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanItem
import com.soldebex.domain.entities.PlanPackage
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.PlanChargeView
import eu.soldebex.android.app.entities.PlanDayView
import eu.soldebex.android.app.entities.PlanDiscountView
import eu.soldebex.android.app.entities.PlanItemView
import eu.soldebex.android.app.entities.PlanPackageView
import eu.soldebex.android.app.entities.PlanView

/**
 * The charge and discount mappers are two-way ModelMappers, while the others only need one
 * direction; here each is used only through mapFromWith.
 */
class PlanViewModelMapper constructor(
    private val dateFormatter: DateFormatter,
    private val currencyFormatter: CurrencyFormatter,
    private val itemModelMapper: UniModelMapper<in PlanItem, PlanItemView>,
    private val dayModelMapper: UniModelMapper<in PlanDay, PlanDayView>,
    private val packageModelMapper: UniModelMapper<in PlanPackage, PlanPackageView>,
    private val chargeModelMapper: ModelMapper<PlanCharge, PlanChargeView>,
    private val calculationMethodModelMapper: UniModelMapper<in CalculationMethod, CalculationMethodView>,
    private val discountModelMapper: ModelMapper<PlanDiscount, PlanDiscountView>
) : UniModelMapper<Plan, PlanView> {

    /**
     * Both dates use the pattern "dd MMM yyyy". When the currency formatter returns null for
     * amount or oneTimeInvoice, the text becomes an empty string rather than "null". The flags
     * come from an exact, case-sensitive check of key: "current" gives isHighlighted true and
     * isDimmed false, "expired" gives the reverse, and any other key, such as "Current" or
     * "future", leaves both false.
     */
    override fun mapFrom(from: Plan) = PlanView.Builder()
        .id(from.id)
        .key(from.key)
        .startDate(from.startDate)
        .endDate(from.endDate)
        .startDateDisplay(dateFormatter.formatDisplayDate(from.startDate, "dd MMM yyyy"))
        .endDateDisplay(dateFormatter.formatDisplayDate(from.endDate, "dd MMM yyyy"))
        .amount(from.amount)
        .amountText(currencyFormatter.format(from.amount)?.toString() ?: "")
        .numberOfHours(from.numberOfHours)
        .calculationMethod(from.calculationMethod.mapFromWith(calculationMethodModelMapper))
        .canEdit(from.canEdit)
        .canDelete(from.canDelete)
        .items(from.items.mapFromWith(itemModelMapper))
        .days(from.days.mapFromWith(dayModelMapper))
        .packages(from.packages.mapFromWith(packageModelMapper))
        .charges(from.charges.mapFromWith(chargeModelMapper))
        .discounts(from.discounts.mapFromWith(discountModelMapper))
        .isHighlighted(from.key == "current")
        .isDimmed(from.key == "expired")
        .isInvoiced(from.isInvoiced)
        .oneTimeInvoice(from.oneTimeInvoice)
        .oneTimeInvoiceText(currencyFormatter.format(from.oneTimeInvoice)?.toString() ?: "")
        .build()

}
