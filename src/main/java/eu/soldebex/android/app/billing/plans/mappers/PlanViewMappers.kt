/*
 * Turns plan domain entities into the models the plan screens bind, field by field. Nested parts
 * go through their own mappers: discounts, taxes and sessions through mappers made inside the
 * owning mapper, items and pricing options through injected ones. Only discounts and charges map
 * back to domain entities. The institution's plans list is mapped inside a Single, so the work
 * happens when it is subscribed and a thrown error reaches the subscriber as an error.
 */
package eu.soldebex.android.app.billing.plans.mappers

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CalculationMethod
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDay
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanItem
import com.soldebex.domain.entities.PlanPackage
import com.soldebex.domain.entities.PlanSession
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingGroup
import com.soldebex.domain.entities.PricingOption
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InstitutePlansItemView
import eu.soldebex.android.app.entities.InstitutePlansListView
import eu.soldebex.android.app.entities.PlanChargeView
import eu.soldebex.android.app.entities.PlanDayView
import eu.soldebex.android.app.entities.PlanDiscountView
import eu.soldebex.android.app.entities.PlanItemView
import eu.soldebex.android.app.entities.PlanPackageView
import eu.soldebex.android.app.entities.PlanProgramView
import eu.soldebex.android.app.entities.PlanSessionView
import eu.soldebex.android.app.entities.PlanTaxView
import eu.soldebex.android.app.entities.PlanView
import eu.soldebex.android.app.entities.PricingGroupView
import eu.soldebex.android.app.entities.PricingOptionView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Flowable
import io.reactivex.Single

/*
 * Display mappers for plans, their lines and their discounts and taxes; prices come formatted in
 * the institute's currency.
 */

class PlanTaxViewMapper : UniModelMapper<PlanTax, PlanTaxView> {
    /**
     * Tax fields pass through unchanged, and taxes map in one direction only.
     */
    override fun mapFrom(from: PlanTax) = PlanTaxView(from.id, from.name, from.percentage)
}

/**
 * All four fields are carried in both directions.
 */
class PlanDiscountViewMapper : ModelMapper<PlanDiscount, PlanDiscountView> {
    override fun mapFrom(from: PlanDiscount) = PlanDiscountView(from.id, from.name, from.percentage, from.isActive)
    override fun mapTo(to: PlanDiscountView) = PlanDiscount(to.id, to.name, to.percentage, to.isActive)
}

class PlanChargeViewMapper(
    private val currencyFormatter: CurrencyFormatter,
    private val pricingOptionMapper: UniModelMapper<PricingOption, PricingOptionView>
) : ModelMapper<PlanCharge, PlanChargeView> {
    /**
     * Made here rather than injected; mapTo reuses discountMapper, while taxes are rebuilt inline
     * there.
     */
    private val discountMapper = PlanDiscountViewMapper()
    private val taxMapper = PlanTaxViewMapper()

    /**
     * The raw price is kept next to its display text, and when the formatter returns null the
     * display text is empty.
     */
    override fun mapFrom(from: PlanCharge) = PlanChargeView(
        id = from.id,
        title = from.title,
        price = from.price,
        priceDisplay = currencyFormatter.format(from.price) ?: "",
        pricingOption = from.pricingOption?.mapFromWith(pricingOptionMapper),
        quantity = from.quantity,
        color = from.color,
        discounts = from.discounts.mapFromWith(discountMapper),
        taxes = from.taxes.mapFromWith(taxMapper),
        chargesCount = from.chargesCount,
        isExist = from.isExist,
        isSelected = from.isSelected
    )

    /**
     * Reverse of mapFrom: priceText is taken from the display string, taxes and the pricing option
     * are rebuilt from their view fields, and the pricing option keeps only its option.
     */
    override fun mapTo(to: PlanChargeView) = PlanCharge(
        id = to.id,
        title = to.title,
        price = to.price,
        priceText = to.priceDisplay.toString(),
        quantity = to.quantity,
        chargesCount = to.chargesCount,
        color = to.color,
        discounts = to.discounts.map { discountMapper.mapTo(it) },
        taxes = to.taxes.map { PlanTax(it.id, it.name, it.percentage) },
        isSelected = to.isSelected,
        isExist = to.isExist,
        pricingOption = to.pricingOption?.let { PricingOption(it.option) }
    )
}

class PlanItemViewMapper(
    private val currencyFormatter: CurrencyFormatter,
    private val pricingOptionMapper: UniModelMapper<PricingOption, PricingOptionView>
) : UniModelMapper<PlanItem, PlanItemView> {
    /**
     * Items have no times of their own, so startTime and endTime are blank and type is the fixed
     * "item".
     */
    override fun mapFrom(from: PlanItem) = PlanItemView(
        id = from.id,
        title = from.title,
        color = from.color,
        quantity = from.quantity,
        price = from.price,
        pricingOption = from.pricingOption?.mapFromWith(pricingOptionMapper),
        packageVersionId = from.packageVersionId,
        packageTitle = from.packageTitle,
        startTime = "",
        endTime = "",
        type = "item",
        priceDisplay = currencyFormatter.format(from.price).toString()
    )
}

class PlanSessionViewMapper : UniModelMapper<PlanSession, PlanSessionView> {
    /**
     * The arguments are positional, so their order must follow the PlanSessionView constructor.
     */
    override fun mapFrom(from: PlanSession) = PlanSessionView(
        from.id, from.title, from.color, from.startTime, from.endTime,
        from.startTimeFormatted, from.endTimeFormatted, from.packageVersionId, from.packageTitle
    )
}

/**
 * Items use the injected mapper and sessions the one made here; the formatted start and end times
 * become the display times.
 */
class PlanDayViewMapper(private val itemMapper: UniModelMapper<PlanItem, PlanItemView>) : UniModelMapper<PlanDay, PlanDayView> {
    private val sessionMapper = PlanSessionViewMapper()

    override fun mapFrom(from: PlanDay) = PlanDayView(
        dayNumber = from.dayNumber,
        name = from.name,
        abbreviation = from.abbreviation,
        startTime = from.startTime,
        endTime = from.endTime,
        startTimeDisplay = from.startTimeFormatted,
        endTimeDisplay = from.endTimeFormatted,
        sessions = from.sessions.mapFromWith(sessionMapper),
        items = from.items.mapFromWith(itemMapper)
    )
}

class PlanPackageViewMapper(
    private val dateFormatter: DateFormatter,
    private val pricingOptionMapper: UniModelMapper<PricingOption, PricingOptionView>
) : UniModelMapper<PlanPackage, PlanPackageView> {
    /**
     * Only a package with a program gets a PlanProgramView; otherwise program stays null.
     */
    override fun mapFrom(from: PlanPackage) = PlanPackageView(
        id = from.id,
        title = from.title,
        pricingOption = from.pricingOption?.mapFromWith(pricingOptionMapper),
        price = from.price,
        assignedItems = from.assignedItems,
        assignedSessions = from.assignedSessions,
        numberOfItems = from.numberOfItems,
        numberOfSessions = from.numberOfSessions,
        color = from.color,
        program = from.program?.let {
            // Each program date is kept raw and also formatted for display.
            PlanProgramView(it.startDate, it.endDate, dateFormatter.formatDisplayDate(it.startDate), dateFormatter.formatDisplayDate(it.endDate))
        }
    )
}

/**
 * "actual" and "monthly" get their localized names; any other method shows its code.
 */
class CalculationMethodViewMapper(private val stringProvider: IStringProvider) : UniModelMapper<CalculationMethod, CalculationMethodView> {
    /**
     * For example, a method "monthly" gets the localized monthly name, while "weekly" would show
     * as "weekly"; the method field always keeps the raw code.
     */
    override fun mapFrom(from: CalculationMethod) = CalculationMethodView(
        method = from.method,
        name = when (from.method) {
            "actual" -> stringProvider.getString(R.string.actual)
            "monthly" -> stringProvider.getString(R.string.monthly)
            else -> from.method
        }
    )
}

class PricingGroupViewMapper : UniModelMapper<PricingGroup, PricingGroupView> {
    override fun mapFrom(from: PricingGroup) = PricingGroupView(from.id, from.name, from.isActive)
}

/**
 * Maps a page of the institution's plans, child by child, off the caller's thread when subscribed
 * on one.
 */
class InstitutePlansListViewMapper(
    private val childMapper: ModelMapper<ChildModel, ChildModelView>,
    private val planMapper: UniModelMapper<Plan, PlanView>
) : AsyncUniModelMapper<InstitutePlansList, InstitutePlansListView> {

    /**
     * The builder copies the plan count and the pagination metadata unchanged and maps each
     * entry's child and its plans.
     */
    override fun mapFrom(from: InstitutePlansList): Single<InstitutePlansListView> = Single.fromCallable {
        InstitutePlansListView.Builder()
            .plansCount(from.plansCount)
            .items(from.items.map {
                InstitutePlansItemView.Builder()
                    .child(it.child.mapFromWith(childMapper))
                    .plans(it.plans.mapFromWith(planMapper))
                    .build()
            })
            .paginationMeta(from.paginationMeta)
            .build()
    }

    /**
     * concatMapSingle maps the lists one after another and keeps their order, and the results are
     * gathered into one list, so an empty input emits a single empty list.
     */
    override fun mapFrom(list: List<InstitutePlansList>): Flowable<List<InstitutePlansListView>> =
        Flowable.fromIterable(list).concatMapSingle { mapFrom(it) }.toList().toFlowable()
}
