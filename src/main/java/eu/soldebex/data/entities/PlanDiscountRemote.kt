package eu.soldebex.data.entities

class PlanDiscountRemote
