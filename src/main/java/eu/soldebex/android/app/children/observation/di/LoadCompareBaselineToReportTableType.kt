/*
 * Kodein type token for LoadCompareBaselineToReportTable, separate from the SingleUseCase-typed
 * key in this package.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadCompareBaselineToReportTable

import org.kodein.di.TypeReference

class LoadCompareBaselineToReportTableType : TypeReference<LoadCompareBaselineToReportTable>()
