/*
 * Checks the prices and quantity texts that AdHocItem, PlanItem and PlanSession produce. Items are
 * built with fixed prices, quantities and time spans given in minutes. The tests vary the pricing
 * option, the calculation method and the package id. Each expected number follows from those
 * inputs, as the per-test notes work out.
 */
package com.soldebex.domain.entities

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Product.price under the calculation methods, and how ad-hoc items, plan items and plan sessions
 * count and price themselves.
 */
class ProductPriceTest {

    /**
     * This is one minute in milliseconds, so start and end times in the builders are millisecond
     * values.
     */
    private val minute = 60_000L

    /**
     * Defaults are quantity 3 and price 20. The session runs from 0 to the given minutes,
     * converted to milliseconds.
     */
    private fun adHoc(type: String, option: String? = null, quantity: Int = 3, minutes: Double = 0.0) = AdHocItem.Builder()
        .type(type)
        .pricingOption(option?.let { PricingOption(it) })
        .quantity(quantity)
        .price(20.0)
        .startTime(0)
        .endTime((minutes * minute).toLong())
        .build()

    /**
     * Defaults are quantity 3 and price 10. The package id is empty unless a test sets it.
     */
    private fun planItem(option: String?, packageVersionId: String = "") = PlanItem.Builder()
        .quantity(3)
        .price(10.0)
        .pricingOption(option?.let { PricingOption(it) })
        .packageVersionId(packageVersionId)
        .build()

    /**
     * The price is 10 and the length is given in whole minutes.
     */
    private fun session(option: String?, minutes: Long) = PlanSession.Builder()
        .price(10.0)
        .pricingOption(option?.let { PricingOption(it) })
        .startTime(0)
        .endTime(minutes * minute)
        .build()

    @Test
    fun hourlyAdHocSessionIsBilledOnWholeMinutesElapsed() {
        // 90.5 minutes is expected to count as 90 whole minutes, which is 1.5 hours. At 20 an hour
        // that gives 30.
        val item = adHoc(AdHocItem.SESSION, PricingOption.HOURLY, minutes = 90.5)

        assertEquals(30.0, item.price(null), 1e-9)
        assertEquals("1h 30m", item.quantityText())
        // 61 minutes is shown as "1h 1m".
        assertEquals("1h 1m", adHoc(AdHocItem.SESSION, PricingOption.HOURLY, minutes = 61.0).quantityText())
    }

    @Test
    fun otherAdHocSessionCostsItsPriceWhateverTheQuantity() {
        // For a weekly session the price stays 20 and quantity 3 is ignored, while the text shows
        // "3x".
        val item = adHoc(AdHocItem.SESSION, PricingOption.WEEKLY, minutes = 90.0)

        assertEquals(20.0, item.price(null), 1e-9)
        assertEquals("3x", item.quantityText())
    }

    @Test
    fun adHocItemCostsQuantityTimesPrice() {
        // 3 × 20 = 60, and the monthly method leaves an ad-hoc item's price unchanged.
        assertEquals(60.0, adHoc(AdHocItem.ITEM).price(CalculationMethod(CalculationMethod.MONTHLY)), 1e-9)
    }

    @Test
    fun monthlyMethodScalesNonMonthlyOptionsByFiftyTwoWeeksOverTwelveMonths() {
        val monthly = CalculationMethod(CalculationMethod.MONTHLY)

        // A weekly item is 3 × 10 × 52 / 12 = 130. A monthly item stays 3 × 10 = 30.
        assertEquals(130.0, planItem(PricingOption.WEEKLY).price(monthly), 1e-9)
        assertEquals(30.0, planItem(PricingOption.MONTHLY).price(monthly), 1e-9)
    }

    @Test
    fun actualOrNoMethodChargesCountTimesUnitPrice() {
        // Under the actual method, and with no method, the weekly item is simply 3 × 10 = 30.
        assertEquals(30.0, planItem(PricingOption.WEEKLY).price(CalculationMethod(CalculationMethod.ACTUAL)), 1e-9)
        assertEquals(30.0, planItem(PricingOption.WEEKLY).price(), 1e-9)
    }

    @Test
    fun itemInAPackageIsFreeOnItsOwn() {
        // Package id "p1" makes the item cost 0. A blank id of spaces counts as no package, so the
        // item costs 3 × 10 = 30.
        assertEquals(0.0, planItem(PricingOption.WEEKLY, packageVersionId = "p1").price(), 1e-9)
        assertEquals(30.0, planItem(PricingOption.WEEKLY, packageVersionId = "  ").price(), 1e-9)
    }

    @Test
    fun hourlyPlanSessionCountsItsHoursOtherSessionsCountOne() {
        // An hourly 90-minute session is 1.5 × 10 = 15. A weekly session counts as one, giving 10.
        assertEquals(15.0, session(PricingOption.HOURLY, minutes = 90).price(), 1e-9)
        assertEquals(10.0, session(PricingOption.WEEKLY, minutes = 90).price(), 1e-9)
    }
}
