/*
 * Reports the institute or class chosen during registration.
 */
package eu.soldebex.android.app.children.registration.info

interface IRegistrationInfoPublisher {

    fun notifyInstituteSelected(institution: RegInfoInstitutionModelView)

    fun notifyClassSelected(institutionClass: InstitutionClassModelView)
}
