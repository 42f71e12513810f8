/*
 * Optional tab whose id should be marked selected in the built tab list.
 */
package com.soldebex.domain.messaging.new_message.params

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.messaging.new_message.entities.MessagingTab

data class LoadNewMessageTabsParams(
    val selectedTab: MessagingTab?
) : Params
