package eu.soldebex.data.entities

class PayerRelationRemote
