/*
 * Declares an empty class with no properties or members.
 */
package eu.soldebex.android.app.entities

class HolidayModelView
