/*
 * Kodein type token capturing LoadReportLegend, used for binding and lookup.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadReportLegend

import org.kodein.di.TypeReference

class LoadReportLegendType : TypeReference<LoadReportLegend>()
