/*
 * Converts between the Zone table and java.util.TimeZone. safe turns a constant name such as
 * TZ_101 into a TimeZone, falling back to GMT, and positionOf turns an offset string into a
 * 1-based position in the table. getCurrentTimeZone reads the device's default zone and renders
 * its current offset through createGmtOffsetString and appendNumber, in the same GMT±hh:mm form
 * the Zone entries use. The Zone constants are mutable shared state, read by both lookups.
 */
package com.fennovel.app.common;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * Looks the argument up by constant name, not by offset, so "TZ_101" gives the zone for
     * "GMT+13:00". An unknown name makes valueOf throw IllegalArgumentException and a null name
     * throws NullPointerException. Both land in the catch and yield GMT.
     */
    public static TimeZone safe(String timezone) {
        try {
            return TimeZone.getTimeZone(Zone.valueOf(timezone).timezone);
        } catch (Exception e) {
            return TimeZone.getTimeZone("GMT");
        }
    }

    /**
     * Prints the TimeZone built for TZ_101, as a quick manual check of safe.
     */
    public static void main(String[] args) {
        System.out.println(TimeZoneUtil.safe("TZ_101").toString());
    }

    /**
     * Scans the constants in declaration order and stops at the first whose offset string equals
     * the argument exactly, so a repeated offset resolves to the earliest constant: "GMT-08:00"
     * matches TZ_005 at ordinal 4 and returns 5. A string that matches nothing, null included,
     * leaves position at -1 and returns 0. Callers therefore get 1 to 102 for a hit and 0 for a
     * miss.
     */
    public static int positionOf(String timeZone) {
        int position = -1;

        for (Zone single : Zone.values()) {
            // Logs each constant's display name as it is visited, so a miss logs every name.
            LogUtil.log("single.getName()===" + single.getName());

            if (single.timezone.equals(timeZone)) {
                position = single.ordinal();
                break;
            }
        }

        // Shifts the zero-based ordinal to a 1-based result, and the -1 sentinel becomes 0.
        return position + 1;
    }

    /**
     * Returns the offset the default zone has in effect right now, for example "GMT+08:00".
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        // Adds the DST savings only while the zone is in daylight time now. A raw offset of
        // -18000000 ms with 3600000 ms savings gives -14400000 ms, which renders as "GMT-04:00".
        if (tz.inDaylightTime(new Date()))
            offset = offset + tz.getDSTSavings();
        return TimeZoneUtil.createGmtOffsetString(true, true, offset);
    }

    /**
     * Formats a millisecond offset as [GMT]±hh[:]mm. For example, 19800000 ms is 330 minutes,
     * which gives hours 5 and minutes 30: "GMT+05:30" with both flags set, or "+0530" with
     * neither.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division truncates toward zero, so any seconds part is dropped.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // A negative offset prints '-' followed by its magnitude, so -210 minutes becomes
        // "-03:30". A zero offset prints '+'.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // A capacity of 9 fits the longest result, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros to count digits, so 5 becomes "05". A value that already has
     * count or more digits is appended unchanged.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Ordinal order matters to positionOf. Inserting or reordering constants shifts the positions it
     * returns.
     */
    public enum Zone {

        /**
         * Each constant pairs an offset string with a display name. safe hands the offset string
         * to TimeZone.getTimeZone and positionOf compares it. Offsets repeat, so several constants
         * yield the same TimeZone.
         */
        TZ_001("GMT-12:00", "Dateline Standard Time"),
        TZ_002("GMT-11:00", "UTC-11"),
        TZ_003("GMT-10:00", "Hawaiian Standard Time"),
        TZ_004("GMT-09:00", "Alaskan Standard Time"),
        TZ_005("GMT-08:00", "Pacific Standard Time (Mexico)"),
        TZ_006("GMT-08:00", "Pacific Standard Time"),
        TZ_007("GMT-07:00", "US Mountain Standard Time"),
        TZ_008("GMT-07:00", "Mountain Standard Time (Mexico)"),
        TZ_009("GMT-07:00", "Mountain Standard Time"),
        TZ_010("GMT-06:00", "Central America Standard Time"),
        TZ_011("GMT-06:00", "Central Standard Time"),
        TZ_012("GMT-06:00", "Central Standard Time (Mexico)"),
        TZ_013("GMT-06:00", "Canada Central Standard Time"),
        TZ_014("GMT-05:00", "SA Pacific Standard Time"),
        TZ_015("GMT-05:00", "Eastern Standard Time"),
        TZ_016("GMT-05:00", "US Eastern Standard Time"),
        TZ_017("GMT-04:30", "Venezuela Standard Time"),
        TZ_018("GMT-04:00", "Paraguay Standard Time"),
        TZ_019("GMT-04:00", "Atlantic Standard Time"),
        TZ_020("GMT-04:00", "Central Brazilian Standard Time"),
        TZ_021("GMT-04:00", "SA Western Standard Time"),
        TZ_022("GMT-04:00", "Pacific SA Standard Time"),
        TZ_023("GMT-03:30", "Newfoundland Standard Time"),
        TZ_024("GMT-03:00", "E. South America Standard Time"),
        TZ_025("GMT-03:00", "Argentina Standard Time"),
        TZ_026("GMT-03:00", "SA Eastern Standard Time"),
        TZ_027("GMT-03:00", "Greenland Standard Time"),
        TZ_028("GMT-03:00", "Montevideo Standard Time"),
        TZ_029("GMT-03:00", "Bahia Standard Time"),
        TZ_030("GMT-02:00", "UTC-02"),
        TZ_031("GMT-02:00", "Mid-Atlantic Standard Time"),
        TZ_032("GMT-01:00", "Azores Standard Time"),
        TZ_033("GMT-01:00", "Cape Verde Standard Time"),
        /**
         * "GMT-00:00" and "GMT+00:00" do not compare equal in positionOf, though both parse to a zero
         * offset.
         */
        TZ_034("GMT-00:00", "Morocco Standard Time"),
        TZ_035("GMT-00:00", "UTC"),
        TZ_036("GMT+00:00", "GMT Standard Time"),
        TZ_037("GMT+00:00", "Greenwich Standard Time"),
        TZ_038("GMT+01:00", "W. Europe Standard Time"),
        TZ_039("GMT+01:00", "Central Europe Standard Time"),
        TZ_040("GMT+01:00", "Romance Standard Time"),
        TZ_041("GMT+01:00", "Central European Standard Time"),
        TZ_042("GMT+01:00", "W. Central Africa Standard Time"),
        TZ_043("GMT+01:00", "Namibia Standard Time"),
        TZ_044("GMT+02:00", "Jordan Standard Time"),
        TZ_045("GMT+02:00", "GTB Standard Time"),
        TZ_046("GMT+02:00", "Middle East Standard Time"),
        TZ_047("GMT+02:00", "Egypt Standard Time"),
        TZ_048("GMT+02:00", "Syria Standard Time"),
        TZ_049("GMT+02:00", "South Africa Standard Time"),
        TZ_050("GMT+02:00", "FLE Standard Time"),
        TZ_051("GMT+02:00", "Turkey Standard Time"),
        TZ_052("GMT+02:00", "Israel Standard Time"),
        TZ_053("GMT+02:00", "E. Europe Standard Time"),
        TZ_054("GMT+03:00", "Arabic Standard Time"),
        TZ_055("GMT+03:00", "Kaliningrad Standard Time"),
        TZ_056("GMT+03:00", "Arab Standard Time"),
        TZ_057("GMT+03:00", "E. Africa Standard Time"),
        TZ_058("GMT+03:30", "Iran Standard Time"),
        TZ_059("GMT+04:00", "Arabian Standard Time"),
        TZ_060("GMT+04:00", "Azerbaijan Standard Time"),
        TZ_061("GMT+04:00", "Russian Standard Time"),
        TZ_062("GMT+04:00", "Mauritius Standard Time"),
        TZ_063("GMT+04:00", "Georgian Standard Time"),
        TZ_064("GMT+04:00", "Caucasus Standard Time"),
        TZ_065("GMT+04:30", "Afghanistan Standard Time"),
        TZ_066("GMT+05:00", "Pakistan Standard Time"),
        TZ_067("GMT+05:00", "West Asia Standard Time"),
        TZ_068("GMT+05:30", "India Standard Time"),
        TZ_069("GMT+05:30", "Sri Lanka Standard Time"),
        TZ_070("GMT+05:45", "Nepal Standard Time"),
        TZ_071("GMT+06:00", "Central Asia Standard Time"),
        TZ_072("GMT+06:00", "Bangladesh Standard Time"),
        TZ_073("GMT+06:00", "Ekaterinburg Standard Time"),
        TZ_074("GMT+06:30", "Myanmar Standard Time"),
        TZ_075("GMT+07:00", "SE Asia Standard Time"),
        TZ_076("GMT+07:00", "N. Central Asia Standard Time"),
        TZ_077("GMT+08:00", "China Standard Time"),
        TZ_078("GMT+08:00", "North Asia Standard Time"),
        TZ_079("GMT+08:00", "Singapore Standard Time"),
        TZ_080("GMT+08:00", "W. Australia Standard Time"),
        TZ_081("GMT+08:00", "Taipei Standard Time"),
        TZ_082("GMT+08:00", "Ulaanbaatar Standard Time"),
        TZ_083("GMT+09:00", "North Asia East Standard Time"),
        TZ_084("GMT+09:00", "Tokyo Standard Time"),
        TZ_085("GMT+09:00", "Korea Standard Time"),
        TZ_086("GMT+09:30", "Cen. Australia Standard Time"),
        TZ_087("GMT+09:30", "AUS Central Standard Time"),
        TZ_088("GMT+10:00", "E. Australia Standard Time"),
        TZ_089("GMT+10:00", "AUS Eastern Standard Time"),
        TZ_090("GMT+10:00", "West Pacific Standard Time"),
        TZ_091("GMT+10:00", "Tasmania Standard Time"),
        TZ_092("GMT+10:00", "Yakutsk Standard Time"),
        TZ_093("GMT+11:00", "Central Pacific Standard Time"),
        TZ_094("GMT+11:00", "Vladivostok Standard Time"),
        TZ_095("GMT+12:00", "New Zealand Standard Time"),
        TZ_096("GMT+12:00", "UTC+12"),
        TZ_097("GMT+12:00", "Fiji Standard Time"),
        TZ_098("GMT+12:00", "Magadan Standard Time"),
        TZ_099("GMT+12:00", "Kamchatka Standard Time"),
        TZ_100("GMT+13:00", "Tonga Standard Time"),
        TZ_101("GMT+13:00", "Samoa Standard Time"),

        /**
         * Same offset as TZ_023, so positionOf never returns this entry's position.
         */
        TZ_102("GMT-03:30", "Newfoundland and Labrador");

        /**
         * Offset string in GMT±hh:mm form, and the key positionOf matches against.
         */
        private String timezone;
        private String name;

        /**
         * Both fields are set for each constant once, at class load. Afterwards they change only
         * through the setters.
         */
        Zone(String timezone, String name) {
            this.timezone = timezone;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTimezone() {
            return timezone;
        }

        /**
         * The setters mutate a shared enum constant, and the change is seen by every later safe
         * and positionOf call.
         */
        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }
}
