package eu.soldebex.data.entities

class PaymentInfoRemote
