package eu.soldebex.data.common.network;

import java.util.Collections;
import java.util.Map;

import eu.soldebex.core.domain.prefs.Prefs;

/**
 * The headers every authorised request carries: the stored access token as a bearer token, none
 * while signed out. Declared in Java so that Kotlin callers can read them both as a property
 * (headers) and as a call (getHeaders()).
 */
public class HeadersProvider {

    private final Prefs prefs;

    public HeadersProvider(Prefs prefs) {
        this.prefs = prefs;
    }

    public Map<String, String> getHeaders() {
        String token = prefs.getAccessToken();
        if (token.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Authorization", "Bearer " + token);
    }
}
