/*
 * Declares no properties, so an instance carries no data from any JSON parsed into it.
 */
package eu.soldebex.data.entities

class RecipientsResponse
