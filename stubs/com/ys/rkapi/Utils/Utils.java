/*
 * Stand-in for the vendor device API's Utils (com.ys.rkapi.Utils): reads an Android system property.
 */
package com.ys.rkapi.Utils;

public class Utils {

    /** The value of system property [key], or "" when it is not set or can't be read. */
    public static String getValueFromProp(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (String) props.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
