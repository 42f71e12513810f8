/*
 * Captures IHolidayStateObservable as a Kodein type token for binding lookups.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.holiday.IHolidayStateObservable
import org.kodein.di.TypeReference

class HolidayStateObservableTypeRef : TypeReference<IHolidayStateObservable>()
