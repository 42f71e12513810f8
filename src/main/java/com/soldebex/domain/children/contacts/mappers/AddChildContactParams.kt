/*
 * Child id and the contact to add to that child, as v2 Params.
 */
package com.soldebex.domain.children.contacts.mappers

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Contact

data class AddChildContactParams(val childID: String, val contactModel: Contact) : Params
