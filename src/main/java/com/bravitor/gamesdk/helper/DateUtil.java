/*
 * Static helpers that turn the current time into strings in fixed patterns and compare dates,
 * using SimpleDateFormat and Calendar in the device's default time zone.
 */
package com.bravitor.gamesdk.helper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Parses day as yyyy-MM-dd and returns true when it lies in the current calendar year at most
     * three days of year after today; any earlier day of the same year also passes because the
     * difference is then negative. With today as day 100, day 103 gives 3 and true, and day 104
     * gives false. An unparseable string returns false.
     */
    public static boolean IsToday(String day) {
        boolean b = false;
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);

            cal.setTime(date);
            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {

                int day1 = cal.get(Calendar.DAY_OF_YEAR);

                int day2 = pre.get(Calendar.DAY_OF_YEAR);

                if (day1 - day2 <= 3) {
                    b = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }



    public static boolean fivemin(Date o1, Date o2) {
        if (o1 == null || o2 == null)
            return false;

        // The window is strict and order-free: dates 4 min 59 s apart in either order give true,
        // and dates exactly 300000 ms apart give false.
        if (Math.abs(o2.getTime() - o1.getTime()) < 1000 * 60 * 5)
            return true;

        return false;
    }

    public static Date getNow() {
        return new Date();
    }

    public static String getSqlTime() {
        long sysTime = System.currentTimeMillis();
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(sysTime));
    }

    public static String getTime() {
        long sysTime = System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sysTime));
    }

    public static String getTimeStame() {
        long sysTime = System.currentTimeMillis();
        StringBuilder sb= new StringBuilder();
        sb.append(sysTime);
        return sb.toString();
    }

    public static Date strLongToDate(String str) {
        try{
            // Expects the 14-digit yyyyMMddHHmmss form that getSqlTime produces.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(str,  new ParsePosition(0));
        }catch(Exception e){
            return  getNow();
        }
    }
}
