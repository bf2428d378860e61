package com.veltetro.glance.greendao.schema;

/**
 * Derives the shown age section and the zodiac sign from a "yyyy-MM-dd" birthday; a birthday that
 * does not parse gives "".
 */
public class BirthdayUtils {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** The first day of the sign that starts in each month (January is index 0). */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The half decade of the birth year: 1996 gives "95后", 2003 gives "00后". */
    public static String getAgeSection(String birthday) {
        int[] date = parse(birthday);
        if (date == null) {
            return "";
        }
        int section = date[0] % 100 / 5 * 5;
        return (section < 10 ? "0" + section : String.valueOf(section)) + "后";
    }

    /** 1990-03-21 gives "白羊座", 1990-03-20 gives "双鱼座". */
    public static String getConstellation(String birthday) {
        int[] date = parse(birthday);
        if (date == null) {
            return "";
        }
        int month = date[1];
        int day = date[2];
        return day < SIGN_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    private static int[] parse(String birthday) {
        if (birthday == null) {
            return null;
        }
        String[] parts = birthday.trim().split("-");
        if (parts.length < 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                return null;
            }
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
