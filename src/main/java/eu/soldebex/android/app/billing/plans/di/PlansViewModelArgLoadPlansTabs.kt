/*
 * Kodein type token for a use case taking generic Params and yielding a list of PlansTab, resolved
 * with the tag loadPlansTabs.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.PlansTab
import org.kodein.di.TypeReference

internal class PlansViewModelArgLoadPlansTabs
	: TypeReference<SingleUseCase<List<PlansTab>, Params>>()
