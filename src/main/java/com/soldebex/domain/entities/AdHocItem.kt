/*
 * Models an ad hoc line item, either a timed session or a counted item, and prices it by its type
 * and pricing option. Both price and quantityText branch on the same test: a session with the
 * "hourly" option is charged by elapsed whole minutes, another session at the flat price, and any
 * other type at quantity times price. The nested builder starts every field at a zero, empty or
 * null default.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

import org.joda.time.Duration

data class AdHocItem(
  val id: String,
  val title: String,
  val color: String,
  val quantity: Int,
  val price: Double,
  val pricingOption: PricingOption?,
  val discounts: List<PlanDiscount>,
  val taxes: List<PlanTax>,
  val appliedDiscounts: List<PlanDiscount>,
  val appliedTaxes: List<PlanTax>,
  val startTime: Long,
  val endTime: Long,
  val type: String,
  var dayName: String = "",
  var totalPrice: Double
) : Product() {

  override fun unitPrice(): Double = price

  override fun pricingOption(): PricingOption? = pricingOption

  override fun count(): Double = quantity.toDouble()

  override fun discounts(): List<PlanDiscount> = discounts

  override fun taxes(): List<PlanTax> = taxes

    override fun price(calculationMethod: CalculationMethod?): Double {
        // Elapsed time is endTime minus startTime in milliseconds, cut to whole minutes: 5,400,000
        // ms is 90 minutes, so 90 / 60 = 1.5 hours times price.
        return if (type == SESSION && pricingOption?.option == "hourly") {
            val duration = Duration.millis(endTime - startTime)
            duration.standardMinutes.toDouble() / 60 * price
        } else if (type == SESSION) {
            price
        } else {
            // Any type other than SESSION lands here, including the builder's empty default:
            // quantity 3 at price 2.5 gives 7.5.
            quantity.toDouble() * price
        }
    }

    override fun quantityText(): String = if (type == SESSION && pricingOption?.option == "hourly") {
        val duration = Duration.millis(endTime - startTime)
        val hours = duration.standardMinutes.toDouble() / 60
        // toInt drops the fraction, and the minutes come separately by remainder, so 90 minutes
        // reads as 1h 30m, while other items read like 3x.
        val wholeHours = hours.toInt()
        "${wholeHours}h ${duration.standardMinutes % 60}m"
    } else "${quantity}x"

  companion object {
    const val SESSION = "session"
    const val ITEM = "item"
  }

  /**
   * Each setter returns the builder through apply, so calls chain, and unset fields keep the
   * defaults below.
   */
  class Builder : IBuilder<AdHocItem> {
    private var id: String = ""
    private var title: String = ""
    private var color: String = ""
    private var quantity: Int = 0
    private var price: Double = 0.0
    private var pricingOption: PricingOption? = null
    private var appliedDiscounts: List<PlanDiscount> = listOf()
    private var appliedTaxes: List<PlanTax> = listOf()
    private var discounts: List<PlanDiscount> = listOf()
    private var taxes: List<PlanTax> = listOf()
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var type: String = ""
    private var totalPrice: Double = 0.0

    fun id(id: String) = apply { this.id = id }

    fun title(title: String) = apply { this.title = title }

    fun color(color: String) = apply { this.color = color }

    fun quantity(quantity: Int) = apply { this.quantity = quantity }

    fun price(price: Double) = apply { this.price = price }

    fun pricingOption(pricingOption: PricingOption?) = apply { this.pricingOption = pricingOption }

    fun appliedDiscounts(appliedDiscounts: List<PlanDiscount>) = apply { this.appliedDiscounts = appliedDiscounts }

    fun appliedTaxes(appliedTaxes: List<PlanTax>) = apply { this.appliedTaxes = appliedTaxes }

    fun discounts(discounts: List<PlanDiscount>) = apply { this.discounts = discounts }

    fun taxes(taxes: List<PlanTax>) = apply { this.taxes = taxes }

    fun startTime(startTime: Long) = apply { this.startTime = startTime }

    fun endTime(endTime: Long) = apply { this.endTime = endTime }

    fun type(type: String) = apply { this.type = type }

    fun totalPrice(totalPrice: Double) = apply { this.totalPrice = totalPrice }

    /**
     * totalPrice is passed by name because dayName sits before it with a default, so every built
     * item keeps dayName as the empty string.
     */
    override fun build() = AdHocItem(id,
        title,
        color,
        quantity,
        price,
        pricingOption,
        discounts,
        taxes,
        appliedDiscounts,
        appliedTaxes,
        startTime,
        endTime,
        type,
        totalPrice = totalPrice)
  }
}
