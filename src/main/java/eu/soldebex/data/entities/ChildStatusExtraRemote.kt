/*
 * A class with no properties; Gson skips any fields sent for it.
 */
package eu.soldebex.data.entities

class ChildStatusExtraRemote
