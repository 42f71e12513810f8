/*
 * Captures IHolidayStateObservable as a Kodein type token, the same type as
 * HolidayStateObservableTypeRef.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.holiday.IHolidayStateObservable
import org.kodein.di.TypeReference

class AltHolidayStateObservableTypeRef : TypeReference<IHolidayStateObservable>()
