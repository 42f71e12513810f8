package eu.soldebex.data.entities

class SurveyQuestionOptionsRemote
