package eu.soldebex.data.entities

class CreateInspirationsRemote
