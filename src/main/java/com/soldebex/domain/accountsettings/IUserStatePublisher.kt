/*
 * Publishing counterpart to IUserStateObservable, with one notify method per kind of event.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.entities.Country

interface IUserStatePublisher {
    fun notifyEditState()
    fun notifyRefreshState()
    fun notifyCountrySelected(country: Country)
    fun notifyUserAccessChanged(canAccess: Boolean)
}
