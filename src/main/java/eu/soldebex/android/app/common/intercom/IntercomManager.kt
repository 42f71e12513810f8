/*
 * Wraps the Intercom messaging SDK in a singleton whose action methods do nothing unless the fixed
 * enabled flag is true. initializeIntercom has to run first, because it starts the SDK and stores
 * the Application. registerUser, unRegisterUser and display then work through Intercom.client().
 * Registration sends the user's email-or-mobile as the identity, plus the full name and custom
 * attributes taken from the user, their company, their children and the institute passed in.
 */
package eu.soldebex.android.app.common.intercom

import android.app.Application
import android.provider.Settings
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

object IntercomManager {

    private const val INTERCOM_ENABLED: Boolean = true
    private const val APP_ID = "YOUR_INTERCOM_APP_ID"
    private const val API_KEY = "YOUR_INTERCOM_API_KEY"
    private const val KEY_USER_MOBILE = "User Mobile"
    private const val KEY_ROLE = "Role"
    private const val KEY_NUMBER_OF_INSTITUTES = "Number of Institutes"
    private const val KEY_COMPANY_NAME = "Company Name"
    private const val KEY_INSTITUTE_NAME = "Institute Name"
    private const val KEY_CHILD_PREFIX = "Child"

    /**
     * Only initializeIntercom assigns this, and getDeviceId reads it, so calling getDeviceId
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    fun initializeIntercom(application: Application) {
        if (isIntercomEnabled) {
            Intercom.initialize(application, API_KEY, APP_ID)
            this.application = application
        }
    }

    fun registerUser(user: User, currentInstitute: InstitutionModel) {
        if (isIntercomEnabled) {
            Intercom.client().loginIdentifiedUser(createRegistration(user, currentInstitute))
        }
    }

    fun unRegisterUser() {
        if (isIntercomEnabled) {
            Intercom.client().logout()
        }
    }

    fun display() {
        if (isIntercomEnabled) {
            Intercom.client().displayMessenger()
        }
    }

    private fun createRegistration(user: User, currentInstitute: InstitutionModel): Registration =
        Registration.create().withEmail(user.emailOrMobile).withUserAttributes(getUserAttributes(user, currentInstitute))

    private fun getUserAttributes(user: User, currentInstitute: InstitutionModel): UserAttributes =
        UserAttributes.Builder()
            .withName(user.fullName)
            .withCustomAttributes(buildCustomAttributes(user, currentInstitute))
            .build()

    private fun buildCustomAttributes(user: User, currentInstitute: InstitutionModel): Map<String, Any> {
        val attributes = mutableMapOf<String, Any>()
        attributes[KEY_USER_MOBILE] = user.mobile
        attributes[KEY_ROLE] = user.role.name
        // The count is sent as text, so two institutions become "2".
        attributes[KEY_NUMBER_OF_INSTITUTES] = user.institutions.size.toString()
        attributes[KEY_COMPANY_NAME] = user.company.name
        attributes[KEY_INSTITUTE_NAME] = currentInstitute.name
        // Each child gets its own key from a zero-based index, so two children give "Child 0" and
        // "Child 1". A child with no contact role shows "null" inside the parentheses.
        attributes.putAll(user.children.mapIndexed { index, child ->
            "$KEY_CHILD_PREFIX $index" to "${child.fullName} (${child.childContactRole?.roleName})"
        }.toMap())
        return attributes
    }

    private fun getDeviceId(): String = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * This returns a compile-time constant, so the flag cannot change while the app runs.
     */
    val isIntercomEnabled: Boolean get() = INTERCOM_ENABLED

}
