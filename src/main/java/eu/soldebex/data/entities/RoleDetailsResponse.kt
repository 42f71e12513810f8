/*
 * BaseResponse typed to a single RoleRemote, which fixes the generic argument in a named subclass.
 */
package eu.soldebex.data.entities

class RoleDetailsResponse : BaseResponse<RoleRemote>()
