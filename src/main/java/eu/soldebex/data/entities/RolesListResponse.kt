/*
 * BaseResponse typed to a list of role sections, which fixes the generic argument in a named
 * subclass.
 */
package eu.soldebex.data.entities

class RolesListResponse : BaseResponse<List<RoleRemoteSection>>()
