/*
 * Groups five constant strings, each naming a kind of recipient.
 */
package com.soldebex.domain.recipients

object RecipientType{
    const val INSTITUTE = "institution"
    const val GROUP = "group"
    const val CLASS = "class"
    const val PERSON = "person"
    const val CHILD = "child"
}
