package eu.soldebex.data.entities

class CreateChildActivityRequestRemote
