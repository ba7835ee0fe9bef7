package at.cyvovio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Re-formats date strings from one pattern into another.
 */
public class LaolaDateParser {

    private static LaolaDateParser instance;

    private LaolaDateParser() {
    }

    public static LaolaDateParser getInstance() {
        if (instance == null) {
            instance = new LaolaDateParser();
        }
        return instance;
    }

    /**
     * Reads value with inPattern in inLocale and writes it with outPattern in outLocale. A value
     * that does not parse is returned unchanged.
     */
    public String parseDate(String value, String inPattern, String outPattern, Locale inLocale, Locale outLocale) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, inLocale);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, outLocale);
            return out.format(in.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
