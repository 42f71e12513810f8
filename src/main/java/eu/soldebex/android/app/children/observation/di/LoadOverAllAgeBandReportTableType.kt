/*
 * Kodein type token for LoadOverAllAgeBandReportTable, bound and looked up by exactly this type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadOverAllAgeBandReportTable

import org.kodein.di.TypeReference

class LoadOverAllAgeBandReportTableType : TypeReference<LoadOverAllAgeBandReportTable>()
