/*
 * Converts between date strings and Date values and builds the relative day labels used in the
 * notice, message and meeting lists. stringToDate chooses one SimpleDateFormat pattern from the
 * characters found in the input. The display helpers parse midnight of today and midnight of the
 * given date, then round the gap to whole days to choose a label. getYYYY_MM_DD and getHH_mm cut
 * fixed positions, so their inputs must begin with yyyy-MM-dd and carry HH:mm after the first
 * space. Every formatter uses the device's default time zone and locale.
 */
package cn.solvitia.nm.app.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 进行时间格式处理的工具
 * 
 */
public class TimeUtil
{
    /**
     * 将字符串转为时间 (输入的是公元)
     * 
     * @param time
     * @return
     */
    public static Date stringToDate(String time)
    {
        // tempPos的位置，主要用于处理中文时间。
        String s = time.trim();
        int tempPos = s.indexOf("AD");
        // This era-and-zone pattern is used only when none of the checks below match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        // 这里输入的时间是中文格式 公元格式。
        if (tempPos > -1)
        {
            // 将时间里面的AD替换成"公元"，再处理格式
            s = s.substring(0, tempPos) + "公元" + s.substring(tempPos + "AD".length());
            formatter = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        }
        // 用于处理带横线但不含空格的字符串
        if (s.indexOf("-") > -1 && s.indexOf(" ") < 0)
        {
            // The checks run in order and the first match wins. "2012-03-08" takes the date-only
            // pattern, "2012/03/08 10:20:30 pm" takes the 12-hour slash pattern, and "2012-03-08
            // 00:00:00" takes the 24-hour dash pattern. The am/pm tests match lowercase only, so
            // "PM" falls through to the 24-hour patterns.
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        // 下面2个是用于处理时间里面带有am pm的字符串
        else if (s.indexOf("/") > -1 && (s.indexOf("am") > -1 || s.indexOf("pm") > -1))
        {
            formatter = new SimpleDateFormat("yyyy/MM/dd KK:mm:ss a");
        }
        else if (s.indexOf("-") > -1 && (s.indexOf("am") > -1 || s.indexOf("pm") > -1))
        {
            formatter = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
        }
        // 下面2个是用于处理带有斜线或横线的字符串 如：2012-03-08 00:00:00
        else if (s.indexOf("/") > -1 && s.indexOf(" ") > -1)
        {
            formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
        else if (s.indexOf("-") > -1 && s.indexOf(" ") > -1)
        {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        ParsePosition pos = new ParsePosition(0);
        // This overload returns null instead of throwing when nothing parses. compareDateToNowMinute
        // turns that into a ParseException; the other callers below call getTime or after on the
        // result, so their input must match one of the formats.
        Date ctime = formatter.parse(s, pos);
        return ctime;
    }

    /**
     * 将时间转换为字符串
     * 
     * @param time
     * @return
     */
    public static String dateToString(Date time)
    {
        // For four-digit years the result is always 19 characters, which the fixed substrings in
        // getYYYY_MM_DD and getHH_mm depend on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(time);
        return ctime;
    }

    /**
     * 返回现在的时间
     * 
     * @return
     */
    public static String Now()
    {
        return dateToString(new Date());
    }

    /**
     * 得到 yyyy-MM-dd格式的时间
     * 
     * @return
     */
    public static String getYYYY_MM_DD()
    {
        // Keeps the first 10 characters, so "2012-03-08 09:15:00" becomes "2012-03-08".
        return dateToString(new Date()).substring(0, 10);
    }

    /**
     * 从一个含有时间的数据中提取 yyyy-MM-dd 日期
     * 
     * @return yyyy-MM-dd
     */
    public static String getYYYY_MM_DD(String date)
    {
        // The input's format is not checked, and a string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return date.substring(0, 10);
    }

    /**
     * 取出HH:mm
     * 
     * @param date yyyy-MM-dd HH:mm:ss
     * @return 空字符串 或者HH:mm
     */
    public static String getHH_mm(String date)
    {
        // Takes the five characters after the first space, so "2012-03-08 09:15:00" gives "09:15".
        // Fewer than five characters after the space throws StringIndexOutOfBoundsException, and
        // no space at all gives an empty string.
        int pos = date.indexOf(" ");
        if (pos < 0)
            return "";
        else
            return date.substring(pos + 1, pos + 6);
    }

    /**
     * 返回当前小时的时间
     * 
     * @return
     */
    public static String getHour()
    {
        // Hour of day from 0 to 23 with no leading zero.
        SimpleDateFormat formatter = new SimpleDateFormat("H");
        String ctime = formatter.format(new Date());
        return ctime;
    }

    /**
     * 返回日期是当月的第几天
     * 
     * @param date
     * @return
     */
    public static String getDay(Date date)
    {
        // Day of month with no leading zero, for example "8".
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        String ctime = formatter.format(date);
        return ctime;
    }

    /**
     * 返回当前月份
     * 
     * @return
     */
    public static String getMonth()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("M");
        String ctime = formatter.format(new Date());
        return ctime;
    }

    /**
     * 返回日期的月份
     * 
     * @param date
     * @return
     */
    public static String getMonth(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("M");
        String ctime = formatter.format(date);
        return ctime;
    }

    /**
     * 返回当前年份
     * 
     * @return
     */
    public static String getYear()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        String ctime = formatter.format(new Date());
        return ctime;
    }

    /**
     * 返回星期几
     * 
     * @return
     */
    public static String getWeek()
    {
        // Short weekday name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("E");
        String ctime = formatter.format(new Date());
        return ctime;
    }

    /**
     * 处理增新成功以后用于显示的日期 如果是今天，显示 今天 HH:mm 如果是昨天，显示 昨天 HH:mm 如果是前天，显示 前天 HH:mm
     * 其他情况显示 yyyy-MM-dd HH:mm
     * 
     * @param showdate
     * @return
     */
    public static String noticeShowDate(String showdate)
    {
        // Only the date parts are compared. Both sides are parsed at midnight, so the time of day
        // cannot change the day count.
        String ymd = getYYYY_MM_DD(showdate);
        String now = getYYYY_MM_DD();
        Calendar c = Calendar.getInstance();

        // 用修正过的当前时间
        c.setTime(stringToDate(now + " 00:00:00"));
        Date date_now = c.getTime();
        // 用信息上来的时间
        c.setTime(stringToDate(ymd + " 00:00:00"));
        Date date2 = c.getTime();
        // 两个时间相差天数
        long day = Math.round((date_now.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000));
        // Dividing by the milliseconds in a day and rounding handles days of 23 or 25 hours, since
        // a 23-hour gap gives 0.958, which rounds to 1. With today 2012-03-08 and showdate
        // "2012-03-07 08:30:00", day is 1 and the result is the yesterday label plus 08:30.
        if (day == 0)
        {
            return "今天" + " " + getHH_mm(showdate);
        }
        else if (day == 1)
        {
            return "昨天" + " " + getHH_mm(showdate);
        }
        else if (day == 2)
        {
            return "前天" + " " + getHH_mm(showdate);
        }
        else
        {
            // Dates older than two days, and any future date (a negative day), show the stored
            // yyyy-MM-dd plus HH:mm.
            return ymd + " " + getHH_mm(showdate);
        }
    }

    /**
     * 处理通知消息首页显示的时间 如果是今天，显示 今天 HH:mm 如果是昨天，显示 昨天 HH:mm 如果是前天，显示 前天 HH:mm
     * 其他情况显示 M月d日
     * 
     * @param showdate
     * @return
     */
    public static String messageMainShowDate(String showdate, long datelong)
    {

        // The day count is the same as in noticeShowDate, but older or future dates are formatted
        // from datelong rather than showdate, so both arguments should describe the same moment.
        String ymd = getYYYY_MM_DD(showdate);
        String now = getYYYY_MM_DD();

        Calendar c = Calendar.getInstance();
        // 用修正过的当前时间
        c.setTime(stringToDate(now + " 00:00:00"));
        Date date_now = c.getTime();
        // 用信息上来的时间
        c.setTime(stringToDate(ymd + " 00:00:00"));
        Date date2 = c.getTime();
        // 两个时间相差天数
        long day = Math.round((date_now.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000));
        if (day == 0)
        {
            return "今天" + " " + getHH_mm(showdate);
        }
        else if (day == 1)
        {
            return "昨天" + " " + getHH_mm(showdate);
        }
        else if (day == 2)
        {
            return "前天" + " " + getHH_mm(showdate);
        }
        else
        {
            Date d = new Date(datelong);
            return getMonth(d) + "月" + getDay(d) + "日";
        }
    }

    /**
     * 家长会日程显示 如果是今天，显示 今天 HH:mm 如果是明天，显示 明天HH:mm 如果是后天，显示 后天HH:mm
     * 如果是昨天或前天，显示 昨天/前天 HH:mm 其他情况显示 M月d日
     * 
     * @param showdate
     * @return
     */
    public static String jzhMainShowDate(String showdate, long datelong)
    {

        String ymd = getYYYY_MM_DD(showdate);
        String now = getYYYY_MM_DD();

        Calendar c = Calendar.getInstance();
        // 用修正过的当前时间
        c.setTime(stringToDate(now + " 00:00:00"));
        Date date_now = c.getTime();
        // 用信息上来的时间
        c.setTime(stringToDate(ymd + " 00:00:00"));
        Date date2 = c.getTime();
        // 两个时间相差天数
        long day = Math.round((date_now.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000));
        // Negative counts are future days: -1 is tomorrow and -2 the day after. These two labels
        // are joined to HH:mm without a space.
        if (day == -2)
        {
            return "后天" + getHH_mm(showdate);
        }
        else if (day == -1)
        {
            return "明天" + getHH_mm(showdate);
        }
        else if (day == 0)
        {
            return "今天" + " " + getHH_mm(showdate);
        }
        else if (day == 1)
        {
            return "昨天" + " " + getHH_mm(showdate);
        }
        else if (day == 2)
        {
            return "前天" + " " + getHH_mm(showdate);
        }
        else
        {
            // Anything more than two days away in either direction shows month and day taken from
            // datelong.
            Date d = new Date(datelong);
            return getMonth(d) + "月" + getDay(d) + "日";
        }

    }

    /**
     * @param date 起始时间
     * @return 计算传入时间到现在时间相差多少分钟
     * @throws ParseException
     */
    public static long compareDateToNowMinute(String date) throws ParseException
    {

        // A null from stringToDate becomes a ParseException with error offset 0, which bIsOverTime
        // treats as over time.
        Date begin = stringToDate(date);
        if (begin == null)
        {
            throw new ParseException(date, 0);
        }
        Date end = new Date();// 获得当前时间
        long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒
        long day = between / (24 * 3600);
        long hour = between % (24 * 3600) / 3600;
        // Whole minutes, truncated toward zero, so 150 seconds gives 2. A date in the future gives
        // a negative count.
        long minute = between / 60;
        long second = between % 60 / 60;

        return minute;

    }

    /**
     * @param time1 时间1
     * @param time2 时间2
     * @return time1早于time2返回1，晚于time2返回-1，相等返回0
     */
    public static int compareStringTime(String time1, String time2)
    {
        Date date1 = stringToDate(time1);
        Date date2 = stringToDate(time2);
        // The order is the reverse of compareTo: an earlier time1 gives 1, so "2012-03-08" against
        // "2012-03-09" returns 1.
        return date1.after(date2) ? -1 : date1.before(date2) ? 1 : 0;
    }
    
    /**
     * 查看传入的时间与当前时间的差是否达到传入的分钟数
     * @param date
     * @param overtime 分钟
     * @return
     */
    public static boolean bIsOverTime(String date,int overtime){
    	try {
			long min = compareDateToNowMinute( date);
			// True once at least overtime minutes have passed, so 30 minutes elapsed with overtime
			// 30 counts as over. A future date gives negative minutes and is not over for a
			// positive overtime.
			return !(min<overtime);
		} catch (ParseException e) {
			// A date that cannot be parsed counts as over time.
			return true;
		}
    }
}
