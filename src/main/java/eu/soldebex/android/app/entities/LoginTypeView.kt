/*
 * Lists EMAIL, MOBILE and NONE as the possible login types.
 */
package eu.soldebex.android.app.entities

enum class LoginTypeView {
    EMAIL,
    MOBILE,
    NONE
}
