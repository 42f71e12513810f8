/*
 * Declares a type with no fields, members or constructor parameters.
 */
package com.soldebex.domain.entities

class HolidayFeedbackMonthModel
