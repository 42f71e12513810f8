/*
 * Type token capturing LoadPercentageDetailedReportTable, used as the Kodein binding key for that
 * type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadPercentageDetailedReportTable

import org.kodein.di.TypeReference

class LoadPercentageDetailedReportTableType : TypeReference<LoadPercentageDetailedReportTable>()
