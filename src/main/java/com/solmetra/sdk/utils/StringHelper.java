/*
 * True for null, empty, or text that String.trim reduces to nothing.
 */
package com.solmetra.sdk.utils;

public class StringHelper {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
