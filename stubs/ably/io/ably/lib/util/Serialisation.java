// Stand-in for Ably's Serialisation (Ably's SDK can't be used here): only the Gson instance this app calls.
package io.ably.lib.util;

import com.google.gson.Gson;

public class Serialisation {
    public static final Gson gson = new Gson();
}
