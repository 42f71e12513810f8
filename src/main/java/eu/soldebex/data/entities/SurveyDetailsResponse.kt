package eu.soldebex.data.entities

class SurveyDetailsResponse
