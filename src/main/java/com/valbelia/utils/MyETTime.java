/*
 * Reads the system clock as epoch milliseconds or Date.toString text.
 */
package com.valbelia.utils;

import java.util.Date;

public class MyETTime {
	public static long now(){
		return new Date().getTime();
	}
	public static String date(){
		Date date=new Date();
		return date.toString();
	}

}
