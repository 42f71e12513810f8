package eu.soldebex.data.entities

class PlanDayRemote
