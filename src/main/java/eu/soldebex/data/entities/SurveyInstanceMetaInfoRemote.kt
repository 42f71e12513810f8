package eu.soldebex.data.entities

class SurveyInstanceMetaInfoRemote
