package com.soldebex.domain.auth;

import com.soldebex.domain.entities.InstitutionModel;
import com.soldebex.domain.entities.Language;
import com.soldebex.domain.entities.User;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The signed-in user's session. Declared in Java so that Kotlin callers can read the getters
 * both as properties (currentInstitute) and as calls (getCurrentInstitute()).
 */
public interface ISessionManager {

    Single<User> getLoggedInUser();

    Single<InstitutionModel> getCurrentInstitute();

    Completable setCurrentInstitute(String institutionId);

    Single<Boolean> isUserLoggedIn();

    Single<Boolean> isCurrentInstituteSelected();

    Single<Boolean> isCompanyAdmin();

    Language getLanguage();

    Completable refreshUserInfo();

    Completable refreshAccessToken();

    Completable logout();
}
