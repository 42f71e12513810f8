package eu.soldebex.data.entities

class CreateActivityRequest
