// Stand-in for the Pgyer update service SDK (not served): nothing is ever registered, so unregister() does nothing.
package com.pgyersdk.update;

public class PgyUpdateManager {

    private PgyUpdateManager() {
    }

    public static void unregister() {
    }
}
