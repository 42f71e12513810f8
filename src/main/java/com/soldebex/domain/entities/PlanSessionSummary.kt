/*
 * An empty class with no properties, so its instances carry no data.
 */
package com.soldebex.domain.entities

class PlanSessionSummary
