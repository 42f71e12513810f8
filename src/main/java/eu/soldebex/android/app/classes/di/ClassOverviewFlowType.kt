/*
 * Kodein type key used to resolve the ClassOverviewFlow binding.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.flow.ClassOverviewFlow
import org.kodein.di.TypeReference

class ClassOverviewFlowType : TypeReference<ClassOverviewFlow>()
