package eu.soldebex.data.entities

class PlanChargeRemote
