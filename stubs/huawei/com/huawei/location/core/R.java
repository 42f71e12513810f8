// Stand-in for the resource ids of Huawei's location kit (com.huawei.location.core, not served by any registry): only
// the ids this app reads. The kit and its layouts are absent, so its ids match no view.
package com.huawei.location.core;

import android.view.View;

public final class R {
    public static final class id {
        public static final int content_layout = View.NO_ID;
    }
}
