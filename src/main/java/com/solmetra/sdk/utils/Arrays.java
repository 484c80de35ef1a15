/*
 * Linear search for an element equal to obj; a null or empty array gives false.
 */
package com.solmetra.sdk.utils;

public class Arrays {
    public static boolean contain(Object[] arr, Object obj) {
        if (arr == null || arr.length == 0) {
            return false;
        }
        for (Object it : arr) {
            // equals is called on each element, so a null element throws a NullPointerException.
            if (it.equals(obj)) {
                return true;
            }
        }
        return false;
    }
}
