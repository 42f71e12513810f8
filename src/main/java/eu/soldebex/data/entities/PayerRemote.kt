package eu.soldebex.data.entities

class PayerRemote
