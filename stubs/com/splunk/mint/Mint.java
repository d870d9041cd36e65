// Stand-in for the crash-reporting service's client (not served): starts no session, sends nothing.
package com.splunk.mint;

import android.app.Application;

public final class Mint {
    private Mint() {
    }

    public static void initAndStartSession(Application application, String apiKey) {
    }
}
