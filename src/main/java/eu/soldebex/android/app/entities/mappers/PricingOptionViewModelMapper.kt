/*
 * Builds a PricingOptionView that keeps the raw option code for logic and adds a localized name
 * for display.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PricingOption
import eu.soldebex.android.app.entities.PricingOptionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class PricingOptionViewModelMapper constructor(
    private val stringProvider: IStringProvider
) : UniModelMapper<PricingOption, PricingOptionView> {

    override fun mapFrom(from: PricingOption) = PricingOptionView.Builder()
        .option(from.option)
        .name(getOptionName(from.option))
        .build()

    /**
     * Only hourly, program, weekly and monthly get a localized name. The codes one_time_charge and
     * product, and any unknown code, get an empty name. Matching is exact, so "Hourly" also yields
     * an empty string.
     */
    private fun getOptionName(option: String): String = when (option) {
        "hourly" -> stringProvider.hourlyString
        "program" -> stringProvider.programString
        "weekly" -> stringProvider.weeklyString
        "monthly" -> stringProvider.monthlyString
        "one_time_charge" -> ""
        "product" -> ""
        else -> ""
    }
}
