package eu.soldebex.data.entities

class NewsFeedInstitutionModelRemote
