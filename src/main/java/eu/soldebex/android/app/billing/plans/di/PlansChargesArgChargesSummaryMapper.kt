/*
 * Kodein type token for a mapper from ChargesSummary to ChargesSummaryView, keeping the
 * in-projection on the source type in the captured type.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChargesSummary
import eu.soldebex.android.app.entities.ChargesSummaryView
import org.kodein.di.TypeReference

internal class PlansChargesArgChargesSummaryMapper
	: TypeReference<UniModelMapper<in ChargesSummary, ChargesSummaryView>>()
