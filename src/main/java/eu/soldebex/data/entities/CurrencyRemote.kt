package eu.soldebex.data.entities

class CurrencyRemote
