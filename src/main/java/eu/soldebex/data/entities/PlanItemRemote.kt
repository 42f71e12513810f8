package eu.soldebex.data.entities

class PlanItemRemote
