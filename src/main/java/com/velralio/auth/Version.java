package com.velralio.auth;

/**
 * Version class, using a module-wide constant.
 */
public class Version {
    /** Version string of current library. */
    private static final String VERSION = "2.0.4";

    /**
     * Obtains the version number of the library as a string.
     *
     * @return The version number as a String
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Entry point printing the library version.
     *
     * @param args Ignored input parameters
     */
    public static void main(String[] args) {
        System.out.println("aaa-client ver. " + getVersion());
    }
}
