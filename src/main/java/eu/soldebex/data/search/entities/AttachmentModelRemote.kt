/*
 * Declares an empty remote attachment type with no fields or members.
 */
package eu.soldebex.data.search.entities

class AttachmentModelRemote
