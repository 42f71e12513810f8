/*
 * Kodein type token for LoadCompareProgressReportTable, bound and resolved by this exact type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadCompareProgressReportTable

import org.kodein.di.TypeReference

class LoadCompareProgressReportTableType : TypeReference<LoadCompareProgressReportTable>()
