package com.valbelia.utils;

import java.sql.Timestamp;
import java.util.Date;

public class MyETTime {
	/**
	 * Returns milliseconds since the epoch.
	 */
	public static long now(){
		Date date=new Date();
		Timestamp stamp=new Timestamp(date.getTime());
		return stamp.getTime();
	}
	/**
	 * Text follows Date.toString, for example "Mon Jan 05 10:00:00 UTC 2015".
	 */
	public static String date(){
		Date date=new Date();
		return date.toString();
	}

}
