/*
 * Type token capturing LoadCompareProgressReportAverageScore, so that Kodein can bind and resolve
 * that type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadCompareProgressReportAverageScore

import org.kodein.di.TypeReference

class LoadCompareProgressReportAverageScoreType : TypeReference<LoadCompareProgressReportAverageScore>()
