/*
 * One reported sub-meal: its id and the level given for it.
 */
package com.soldebex.domain.status.meal

data class ReportSubMealInfoItem(val id: String, val level: String)
