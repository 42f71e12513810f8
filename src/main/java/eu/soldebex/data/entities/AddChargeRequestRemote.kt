package eu.soldebex.data.entities

class AddChargeRequestRemote
