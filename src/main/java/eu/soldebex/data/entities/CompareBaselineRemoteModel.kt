/*
 * Declares no properties, so any JSON fields for it are skipped.
 */
package eu.soldebex.data.entities

class CompareBaselineRemoteModel
