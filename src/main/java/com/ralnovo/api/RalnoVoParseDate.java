/*
 * A regular expression splits the text into parts, and java.time builds the instant at the offset
 * found or the default one; the fraction is then added as milliseconds. The default offset is per
 * instance and starts at UTC.
 */
package com.ralnovo.api;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the API's ISO-8601 date text (yyyy-MM-ddTHH:mm:ss, any fraction, optional zone Z, +hh:mm or +hhmm)
 * as epoch milliseconds. Text without a zone is read in the zone set by setTimezone.
 * Null or unreadable text throws.
 */
public class RalnoVoParseDate implements ToLongFunction<String> {
    /**
     * Groups: 1 date, 2 time, 3 fraction with its dot, 4 zone; matches() requires the whole
     * trimmed text to fit.
     */
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4}-\\d\\d-\\d\\d)[T ](\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?\\s*(Z|[+-]\\d\\d:?\\d\\d)?");
    private ZoneOffset offset = ZoneOffset.UTC;

    public void setTimezone(int hours, int minutes) {
        // Minutes take the sign of hours, so (-3, 30) gives -03:30.
        offset = ZoneOffset.ofHoursMinutes(hours, hours < 0 ? -Math.abs(minutes) : minutes);
    }

    public long applyAsLong(String value) {
        Matcher m = DATE.matcher(value.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Unreadable date: " + value);
        }
        LocalDateTime time = LocalDateTime.parse(m.group(1) + "T" + m.group(2), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        // A five-character offset such as +0530 becomes +05:30 for ZoneOffset.of, while Z passes
        // unchanged.
        ZoneOffset zone = m.group(4) != null ? ZoneOffset.of(m.group(4).length() == 5 && m.group(4).charAt(0) != 'Z'
                ? m.group(4).substring(0, 3) + ":" + m.group(4).substring(3) : m.group(4)) : offset;
        long millis = 0;
        if (m.group(3) != null) {
            // The fraction is padded, then cut to three digits: .5 gives 500 ms, and .123456 gives
            // 123.
            String fraction = (m.group(3).substring(1) + "000").substring(0, 3);
            millis = Long.parseLong(fraction);
        }
        return time.toInstant(zone).toEpochMilli() + millis;
    }
}
