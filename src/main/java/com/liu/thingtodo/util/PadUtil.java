/*
 * Zero-pads a number below ten to two characters, e.g. 5 becomes "05".
 */
package com.liu.thingtodo.util;

public class PadUtil {
    public static String padTwoDigits(int i){
        return (i < 10 ? "0":"") + i;

    }
}
