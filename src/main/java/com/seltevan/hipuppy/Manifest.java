package com.seltevan.hipuppy;

/**
 * Wrapper class for the information in the manifest file
 */
public final class Manifest {

    /*
     * Permissions used by the application
     */
    public static final class permission {
        public static final String hipuppy =
            "getui.permission.GetuiService.com.seltevan.hipuppy";
    }
}
