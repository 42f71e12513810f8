/*
 * Publishing side of child activities filter and refresh events.
 */
package com.soldebex.domain.children

interface IChildActivitiesPublisher {
    fun notifyToFilterStatuses(filters: List<String>)
    fun notifyToRefresh()
}
