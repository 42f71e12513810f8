/*
 * Holds a display-ready view of an ad hoc item, with its quantity already rendered as text and its
 * total carried beside the unit price. No field is derived from another here: the builder only
 * collects values and hands them to the constructor, so any field left unset stays at its zero,
 * empty or null default.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AdHocItemSummary(
  val id: String,
  val title: String,
  val color: String,
  val quantity: Int,
  val quantityText: String,
  val price: Double,
  var totalPrice: Double,
  var type: String,
  var pricingOption: PricingOption?
) {

  class Builder : IBuilder<AdHocItemSummary> {
    private var id: String = ""
    private var title: String = ""
    private var color: String = ""
    private var quantity: Int = 0
    private var price: Double = 0.0
    private var totalPrice: Double = 0.0
    private var pricingOption: PricingOption? = null
    private var type: String = ""
    private var quantityText: String = ""

    fun id(id: String) = apply { this.id = id }

    fun title(title: String) = apply { this.title = title }

    fun color(color: String) = apply { this.color = color }

    fun quantity(quantity: Int) = apply { this.quantity = quantity }

    fun price(price: Double) = apply { this.price = price }

    fun totalPrice(totalPrice: Double) = apply { this.totalPrice = totalPrice }

    fun type(type: String) = apply { this.type = type }

    fun pricingOption(pricingOption: PricingOption?) = apply { this.pricingOption = pricingOption }

    fun quantityText(quantityText: String) = apply { this.quantityText = quantityText }

    /**
     * Arguments are positional and follow constructor order, where quantityText precedes price;
     * price and totalPrice are both Double, so swapping them would still compile.
     */
    override fun build() = AdHocItemSummary(id,
        title,
        color,
        quantity,
        quantityText,
        price,
        totalPrice,
        type,
        pricingOption)
  }
}
