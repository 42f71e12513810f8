package eu.soldebex.data.entities

class BoardingLinksResponse
