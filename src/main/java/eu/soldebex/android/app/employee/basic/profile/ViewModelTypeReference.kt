/*
 * Subclasses Kodein's TypeReference so the ViewEmployeeDetailsViewModel type argument is kept at
 * runtime.
 */
package eu.soldebex.android.app.employee.basic.profile

import org.kodein.di.TypeReference

class ViewModelTypeReference : TypeReference<ViewEmployeeDetailsViewModel>()
