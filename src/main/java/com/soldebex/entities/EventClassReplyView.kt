/*
 * Holds one event class's reply summary: its attendance entries, its adult and child counts, and a
 * mutable expanded flag.
 */
package com.soldebex.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

data class EventClassReplyView(
    val name: String,
    val attendenceList: List<MultiItemEntity>,
    val adultsNumber: Int,
    val childrenNumber: Int,
    var isExpanded: Boolean
)
