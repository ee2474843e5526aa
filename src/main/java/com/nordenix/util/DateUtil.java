/*
 * Turns epoch timestamps into display strings and computes day boundaries in the device's default
 * time zone. The relative formatters read the current time and ask getTodayStartCalendar and
 * getYesterdayStartCalendar for local midnights. They then choose a localized today or yesterday
 * label or a full date. Label text comes from app resources and is wrapped in single quotes so
 * SimpleDateFormat copies it literally. Methods that take seconds multiply by SEC before
 * formatting, and getLastLoginTime turns a gap in seconds into a coarse how-long-ago phrase.
 */
package com.nordenix.util;

import android.util.Pair;

import com.nordenix.Framework;
import com.nordenix.framework.R;
import com.nordenix.library.log.MMLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    //	1秒
    public static final int SEC = 1000;

    //	1分钟
    public static final int MIN = SEC * 60;

    //	1小时
    public static final int HOUR = MIN * 60;

    //	1天
    public static final int DAY = HOUR * 24;

    /**
     * Takes seconds. stamp * SEC is long arithmetic, so it does not overflow int.
     */
    public static String secondToSimpleTime(long stamp) {
        return milliToSimpleTime(stamp * SEC);
    }

    /**
     * Comparisons are strict: a time exactly at today's midnight falls to the yesterday branch,
     * and one exactly at yesterday's midnight gets the full date. Any future time is labeled
     * today. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
     */
    public static String milliToSimpleTime(long milliseconds) {
        String strTime = "";
        SimpleDateFormat sdf;
        long milliToday = getTodayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        long milliYesterDay = getYesterdayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        if (milliseconds > milliToday) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_today) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else if (milliseconds > milliYesterDay) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_yesterday) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        }
        return strTime;
    }


    /**
     * Uses the same branching as milliToSimpleTime. Only dates before yesterday differ: resource
     * words for year, month and day sit between the numeric fields, each quoted as a literal.
     */
    public static String milliToSimpleTimeWords(long milliseconds) {
        String strTime = "";
        SimpleDateFormat sdf;
        long milliToday = getTodayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        long milliYesterDay = getYesterdayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        if (milliseconds > milliToday) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_today) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else if (milliseconds > milliYesterDay) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_yesterday) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else {
            String year = "'" + Framework.getAppContext().getResources().getString(R.string.all_year) + "'";
            String month = "'" + Framework.getAppContext().getResources().getString(R.string.all_month) + "'";
            String day = "'" + Framework.getAppContext().getResources().getString(R.string.all_day) + "'";
            sdf = new SimpleDateFormat("yyyy" + year + "MM" + month + "dd" + day + " HH:mm");
            try {
                strTime = sdf.format(new Date(milliseconds));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        }
        return strTime;
    }


    public static String millisecondToFormatString(long milliseconds) {
        // The Z pattern appends the numeric zone offset, such as +0000 for UTC, so the text
        // carries its own time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        String strTime = "";
        try {
            strTime = sdf.format(new Date(milliseconds));
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
        return strTime;
    }

    public static String secondToFormatString(long second) {
        return millisecondToFormatString(second * SEC);
    }


    public static String milliToSimpleTimeLine(long stamp) {
        // Here stamp is taken in seconds and scaled to milliseconds. Dates before yesterday use
        // slash separators instead of dashes.
        stamp = stamp * SEC;
        SimpleDateFormat sdf;
        String strTime = "";
        long miliToday = getTodayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        long miliYesterDay = getYesterdayStartCalendar(System.currentTimeMillis()).getTimeInMillis();
        if (stamp > miliToday) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_today) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(stamp));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else if (stamp > miliYesterDay) {
            sdf = new SimpleDateFormat("'" + Framework.getAppContext().getResources().getString(R.string.all_yesterday) + "' HH:mm");
            try {
                strTime = sdf.format(new Date(stamp));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            try {
                strTime = sdf.format(new Date(stamp));
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        }
        return strTime;
    }


    /**
     * @param stamp  时间戳（单位：毫秒）
     * @param format 返回时间格式
     * @Title: getDataStringByFormatMills
     * @Description: 根据时间戳（单位：毫秒）获取返回指定格式的时间字符串
     * @return: String
     */
    public static String getDataStringByFormatMills(long stamp, String format) {
        // Unlike the formatters above, this catches nothing: a bad pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(stamp));
    }

    /**
     * @param stamp  时间戳（单位：秒）
     * @param format 返回时间格式
     * @Title: getDataStringByFormatSecond
     * @Description: 根据时间戳（单位：秒）获取返回指定格式的时间字符串
     * @return: String
     */
    public static String getDataStringByFormatSecond(long stamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(stamp * SEC));
    }


    public static Calendar getYesterdayStartCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Setting DATE to one less relies on Calendar being lenient by default. On the 1st of a
        // month, day 0 resolves to the last day of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        return calendar;
    }

    /**
     * Returns local midnight of the day containing time. getDayStartAndEnd and the relative
     * formatters rely on the same zeroing of hour, minute, second and millisecond.
     */
    public static Calendar getTodayStartCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getTomorrowStartCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add rolls the month and year over, so the result is always the next local midnight.
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }

    public static Pair<Long, Long> getDayStartAndEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The pair is a half-open range [start, end), where end is the following midnight. A day
        // is usually 86400000 ms but can be an hour shorter or longer across a daylight-saving
        // change.
        Long startDay = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, 1);
        Long endDay = calendar.getTimeInMillis();
        return new Pair<>(startDay, endDay);
    }


    //计算最后一次登录时间
    public static String getLastLoginTime(int last_time) {
        // last_time is in seconds since the epoch, so the current time is converted to seconds to
        // match.
        long presentTimeC = System.currentTimeMillis() / SEC;
        int rest_time = (int) presentTimeC - last_time;
        // Units are approximate: a month is 30 days and a year is 360. Because year is tested
        // before month, every gap of 360 days or more gives the one-year string. Example: a gap of
        // 90000 s yields year 0, month 0 and day 1, so the days-ago string is formatted with 1.
        int year = rest_time / (12 * 30 * 24 * 60 * 60);
        int month = rest_time / (30 * 24 * 60 * 60);
        int day = rest_time / (24 * 60 * 60);
        int hour = rest_time / (60 * 60);
        int minute = rest_time / 60;
        // Zero is treated as never logged in and is checked before any gap value is used.
        if (last_time == 0) {
            return Framework.getAppContext().getResources().getString(R.string.all_longTimeAgo);
        } else if (year != 0) {
            return Framework.getAppContext().getResources().getString(R.string.all_oneYearAgo);
        } else if (month != 0) {
            return String.format(Framework.getAppContext().getResources().getString(R.string.all_monthsAgo), String.valueOf(month));
        } else if (day != 0) {
            return String.format(Framework.getAppContext().getResources().getString(R.string.all_daysAgo), String.valueOf(day));
        } else if (hour != 0) {
            return String.format(Framework.getAppContext().getResources().getString(R.string.all_hoursAgo), String.valueOf(hour));
        } else if (minute != 0) {
            return String.format(Framework.getAppContext().getResources().getString(R.string.all_minutesAgo), String.valueOf(minute));
        } else {
            return String.format(Framework.getAppContext().getResources().getString(R.string.all_minutesAgo), "1");
        }
    }


}
