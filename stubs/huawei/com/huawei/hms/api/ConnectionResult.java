// Stand-in for Huawei Mobile Services' ConnectionResult (com.huawei.hms.api, not served by any registry): only the
// members this app calls.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
