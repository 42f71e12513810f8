package com.soldebex.domain.entities

/**
 * Whether holidays already exist in a requested date range.
 */
data class HolidayRange(val isDaysExist: Boolean = false)
