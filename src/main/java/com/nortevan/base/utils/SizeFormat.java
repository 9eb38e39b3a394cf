/*
 * Turns a byte count into a short readable string. It divides by 1000, or by 1024 when
 * FLAG_IEC_UNITS is set, while the value is above 900, up to PB. The number of decimals then
 * depends on the scaled size and on FLAG_SHORTER.
 */
package com.nortevan.base.utils;

public class SizeFormat {

    /**
     * Flag to {@link #format(long, int)}: Use fewer decimal places.
     */
    public static final int FLAG_SHORTER = 1 << 0;

    /**
     * Flag to {@link #format(long, int)}: Use SI (power of 1000) units.
     */
    public static final int FLAG_SI_UNITS = 1 << 2;

    /**
     * Flag to {@link #format(long, int)}: Use IEC (power of 1024) units.
     */
    public static final int FLAG_IEC_UNITS = 1 << 3;

    public static String format(long sizeBytes) {
        return format(sizeBytes, FLAG_SI_UNITS);
    }

    public static String format(long sizeBytes, int flags) {
        return formatBytes(sizeBytes, flags);
    }

    public static String formatBytes(long sizeBytes, int flags) {
        // Only the IEC flag changes the base; without it the base is 1000 even if FLAG_SI_UNITS is
        // absent, and the suffixes stay kB, MB and so on in both cases.
        final int unit = (flags & FLAG_IEC_UNITS) != 0 ? 1024 : 1000;
        final boolean isNegative = (sizeBytes < 0);
        // The sign is removed so that the thresholds compare magnitudes, and it is put back just
        // before formatting.
        float result = isNegative ? -sizeBytes : sizeBytes;
        String suffix = "B";
        long mult = 1;

        // The threshold is 900, not the unit: with SI, 950 bytes becomes 0.95 and prints as
        // "0.95kB".
        if (result > 900) {
            suffix = "kB";
            mult = unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "MB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "GB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "TB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "PB";
            mult *= unit;
            result = result / unit;
        }
        String roundFormat;
        // mult stays 1 only for plain bytes, which print without decimals. Example with SI:
        // 1500000 becomes 1500 and then 1.5 with suffix MB, giving "1.50MB", or "1.5MB" with
        // FLAG_SHORTER.
        if (mult == 1 || result >= 100) {
            roundFormat = "%.0f";
        } else if (result < 1) {
            roundFormat = "%.2f";
        } else if (result < 10) {
            if ((flags & FLAG_SHORTER) != 0) {
                roundFormat = "%.1f";
            } else {
                roundFormat = "%.2f";
            }
        } else { // 10 <= result < 100
            if ((flags & FLAG_SHORTER) != 0) {
                roundFormat = "%.0f";
            } else {
                roundFormat = "%.2f";
            }
        }

        if (isNegative) {
            result = -result;
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        final String roundedString = String.format(roundFormat, result);

        return roundedString + suffix;
    }


}
