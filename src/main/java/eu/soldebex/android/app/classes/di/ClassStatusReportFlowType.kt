/*
 * Kodein type key used to resolve the ClassStatusReportFlow binding.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlow
import org.kodein.di.TypeReference

class ClassStatusReportFlowType : TypeReference<ClassStatusReportFlow>()
