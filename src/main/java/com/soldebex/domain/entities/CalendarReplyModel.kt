/*
 * Declares no properties, so each instance holds nothing and equals only itself.
 */
package com.soldebex.domain.entities

class CalendarReplyModel
