/*
 * Formats byte counts and ratios for display. Sizes go through Android's Formatter with all spaces
 * removed, and progress and capacity percentages are derived from a part and a whole.
 */
package com.nordenix.util;

import android.text.format.Formatter;

import com.nordenix.Framework;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CapacityUtils {
    public static final long KB = 1024;
    public static final long MB = 1024 * 1024;
    public static final long GB = 1024 * 1024 * 1024L;
    public static final long TB = 1024 * 1024 * 1024 * 1024L;

    public static String formatFileSize(long fileS) {
        return Formatter.formatFileSize(Framework.getAppContext(), fileS).replaceAll(" ", "");

    }

    public static String getProgressSize(long size, int progress) {
        double progressSize = progress * size / 100.0;
        return CapacityUtils.formatFileSize(Math.round(progressSize));
    }

    public static int getProgressPercent(double child, double collection) {
        BigDecimal b1 = new BigDecimal(Double.toString(child));
        BigDecimal b2 = new BigDecimal(Double.toString(collection));
        // Example: child 1 and collection 3 give 100 / 3 = 33.33, rounded half up at two places,
        // and intValue truncates it to 33. A collection of 0 makes divide throw
        // ArithmeticException.
        return b1.multiply(new BigDecimal(100)).divide(b2, 2, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static String getCapacityPercent(long numerator, long denominator) {
        String percent = "";
        if (denominator != 0) {
            double n = numerator * 100.0F / denominator;
            // Shares under 0.1 keep two decimals, so 0.04 shows as 0.04% rather than 0.0%. A zero
            // denominator returns the empty string.
            if (n >= 0.1) {
                percent = new DecimalFormat("#0.0").format(n) + "%";
            } else {
                percent = new DecimalFormat("#0.00").format(n) + "%";
            }
            return percent;
        }

        return percent;
    }
}
