// Stand-in for Huawei Mobile Services' HuaweiApiAvailability (com.huawei.hms.api, not served by any registry): only
// the members this app calls. This build has no Huawei Mobile Services, so they are never available.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
