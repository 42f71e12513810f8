package com.soldebex.domain.surveys.manager

/**
 * Subscription side of the survey state; its subscribers are not part of the sources yet, so it
 * declares no members.
 */
interface ISurveyManagerStateObserver
