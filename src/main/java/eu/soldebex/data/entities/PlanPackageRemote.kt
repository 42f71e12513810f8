package eu.soldebex.data.entities

class PlanPackageRemote
