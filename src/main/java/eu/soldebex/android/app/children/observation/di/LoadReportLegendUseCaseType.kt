/*
 * Key for the v2 SingleUseCase that turns LoadReportLegendParams into a ReportLegend list; the
 * list element type and the params type together form the key.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.LoadReportLegendParams
import com.soldebex.domain.entities.ReportLegend

import org.kodein.di.TypeReference

class LoadReportLegendUseCaseType : TypeReference<SingleUseCase<List<ReportLegend>, LoadReportLegendParams>>()
