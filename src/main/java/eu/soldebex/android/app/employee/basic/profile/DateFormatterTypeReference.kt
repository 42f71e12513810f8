/*
 * Subclasses Kodein's TypeReference so the DateFormatter type argument is kept at runtime.
 */
package eu.soldebex.android.app.employee.basic.profile

import com.soldebex.domain.datetime.DateFormatter

import org.kodein.di.TypeReference

class DateFormatterTypeReference : TypeReference<DateFormatter>()
