/*
 * Wraps the user that the save-authorized-user use case should store.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.User

data class SaveAuthorizedUserParams(val user: User) : Params
