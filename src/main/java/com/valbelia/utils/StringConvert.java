/*
 * Formats int, byte and short arrays as decimal numbers separated by single spaces with no
 * trailing space, for example {1,2,3} becomes "1 2 3".
 */
package com.valbelia.utils;

public class StringConvert {
	
	public static String intArrayToString(int[] intArray){
		String result="";
		if(intArray!=null && intArray.length>0){
			result+=Integer.toString(intArray[0]);
			for(int i=1;i<intArray.length;i++){
				result+=" "+Integer.toString(intArray[i]);
			}
		}
		return result;
	}
	
	public static String intArrayToString(int[] intArray,int len){
		String result="";
		// Only the first len elements are printed, and a zero, negative or too large len gives an
		// empty string, so {4,5,6} with len 2 gives "4 5".
		if(intArray!=null && len<=intArray.length && len>0){
			result+=Integer.toString(intArray[0]);
			for(int i=1;i<len;i++){
				result+=" "+Integer.toString(intArray[i]);
			}
		}
		return result;
	}
	
	public static String byteArrayToString(byte[] array){
		// Prints every byte by passing the full array length.
		return byteArrayToString(array,array.length);
	}
	
	// bytes are written as unsigned values (0-255)
	public static String byteArrayToString(byte[] array,int len){
		String result="";
		if(array!=null && len<=array.length && len>0){
			// Masking turns byte -1 into 255.
			result+=array[0]&0xff;
			for(int i=1;i<len;i++){
				result+=" "+(array[i]&0xff);
			}
		}
		return result;
	}
	
	public static String ShortArrayToString(short array[], int len){
		String result="";
		if(array!=null && len<=array.length && len>0){
			result+=Short.toString(array[0]);
			for(int i=1;i< len;i++){
				result+=" "+Short.toString(array[i]);
			}
		}
		
		return result;
	}

}
