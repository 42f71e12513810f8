package eu.soldebex.data.entities

class ApetitoMealDetailsRemoteModel
