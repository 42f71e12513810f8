package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.CalculateChargesSummaryParams
import com.soldebex.domain.entities.ChargesSummary
import org.kodein.di.TypeReference

/**
 * Looked up with the "calculateChargesSummary" tag.
 */
internal class ChargesViewModelArgCalculateChargesSummary : TypeReference<SingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>>()
