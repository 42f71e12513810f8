/*
 * Captures IEventStateObservable as a Kodein type token, the same type as
 * EventStateObservableTypeRef.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.events.IEventStateObservable
import org.kodein.di.TypeReference

class AltEventStateObservableTypeRef : TypeReference<IEventStateObservable>()
