/*
 * Captures ICalendarObservable as a Kodein type token, the same type as CalendarObservableTypeRef.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.calendar.ICalendarObservable
import org.kodein.di.TypeReference

class AltCalendarObservableTypeRef : TypeReference<ICalendarObservable>()
