package eu.soldebex.data.entities

class SurveyInstanceIndividualRemote
