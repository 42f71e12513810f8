package eu.soldebex.data.entities

class SurveyQuestionRequestItemRemote
