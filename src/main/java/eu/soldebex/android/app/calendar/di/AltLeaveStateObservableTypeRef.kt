/*
 * Captures ILeaveStateObservable as a Kodein type token, the same type as
 * LeaveStateObservableTypeRef.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.status.ILeaveStateObservable
import org.kodein.di.TypeReference

class AltLeaveStateObservableTypeRef : TypeReference<ILeaveStateObservable>()
