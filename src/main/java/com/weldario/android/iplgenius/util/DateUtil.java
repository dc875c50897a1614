/*
 * Static helpers that format a Date in a given time zone, find the user's time zone, and
 * re-express a "yyyy-MM-dd HH:mm" timestamp in the device's zone, plus a Comparator that orders
 * Dates by calendar day. The helpers share no state; each call builds its own SimpleDateFormat.
 */
package com.weldario.android.iplgenius.util;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil implements Comparator<Date> {
	/**
	 * Any exception, such as a null date or a bad pattern, gives an empty string instead.
	 */
	public static String dateToTimeZoneFormattedString(Date date, String format,
	        TimeZone timeZone) {        
	    try {
	        SimpleDateFormat formatter = new SimpleDateFormat(format);
	        formatter.setTimeZone(timeZone);
	        return formatter.format(date);
	    } catch (Exception e) {
	        return "";
	    }
	}
	/**
	 * Reads the system configuration's locale and takes the time zone from a Calendar built for
	 * it; on any failure it falls back to the default zone.
	 */
	public static TimeZone getTimeZone(ContentResolver contentResolver) {
	    TimeZone timeZone;
	    try {
	        Configuration userConfig = new Configuration();
	        Settings.System.getConfiguration(contentResolver, userConfig);
	        Calendar calendar = Calendar.getInstance(userConfig.locale);
	        timeZone = calendar.getTimeZone();
	    } catch (Exception e) {
	        timeZone = TimeZone.getDefault();
	    }
	    return timeZone;
	}
	public static void TimeZoneConvertor() {
		//To convert a timestamp to a given timezone:
		String timestamp = "2011-01-01 12:00:00";
		// The pattern has no seconds field, and parse ignores text left after the match, so the
		// trailing seconds are dropped.
		SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		df.setTimeZone(TimeZone.getTimeZone("CST"));
		try {
			Date timestamp1 = df.parse(timestamp);
			df.setTimeZone(TimeZone.getDefault());
			System.out.println(df.format(timestamp1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the text as UTC and writes it back in the device's default zone, e.g. "12:00" becomes
	 * "17:30" on a UTC+5:30 device.
	 */
	public static String TimeZoneConvertor(String timestamp) {
		SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date timestamp1 = null;
		try {
			timestamp1 = df.parse(timestamp);
			df.setTimeZone(TimeZone.getDefault());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return df.format(timestamp1);
	}
	/**
	 * Compares year, then month, then day of month, ignoring time of day, and returns the
	 * difference itself: months 3 and 5 in the same year give -2.
	 */
	public int compare(Date one, Date two) {
        int year = one.getYear() - two.getYear();
        if( year != 0) {
            return one.getYear() - two.getYear();
        }
        else if( ((year = one.getMonth() - two.getMonth()) != 0)) {
            return year;
        }
        else {
            return one.getDate() - two.getDate();
        }
    }
}
