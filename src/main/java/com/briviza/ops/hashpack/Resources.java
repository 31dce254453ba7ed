package com.briviza.ops.hashpack;

import java.util.ResourceBundle;

/**
 * Load the default Resources.
 */
public class Resources {

    private static ResourceBundle messageResource;
    private static ResourceBundle errorResource;

    private Resources() {
        //do nothing
    }

    /**
     * @return the default message resource
     */
    public static ResourceBundle getMessageResource() {
        if (messageResource == null) {
            // Each bundle is loaded on first use and then cached. If a bundle is absent, getBundle
            // throws MissingResourceException at the first lookup.
            messageResource = ResourceBundle.getBundle("hashpack-msg");
        }
        return messageResource;
    }

    /**
     * @return the default error resource
     */
    public static ResourceBundle getErrorResource() {
        if (errorResource == null) {
            errorResource = ResourceBundle.getBundle("hashpack-err");
        }
        return errorResource;
    }

}
