/*
 * Wraps a native end-point detector for recorded audio. The static block loads both native
 * libraries when the class is first used. ASASInitEndPointerWrap sets the sensitivity and maximum
 * pause. ASASGetEPTagWarp classifies each chunk, mapping unknown native codes to none.
 */
package com.valbelia.asas;

import android.util.Log;

public class ASASUtil {
//load ASAS library
	static {
		System.loadLibrary("ASAS");
		System.loadLibrary("ASASBridge");
	}
	
	public enum EPLevel{
		low_sense(0),medium_sense(1), high_sense(2);
		
		/**
		 * Changes the level of the shared constant itself, clamped to 0..2, so after
		 * low_sense.increaseLevel() every later use of low_sense passes 1 to the native init.
		 */
		public void increaseLevel(){
			if(level >= 2)
				level = 2;
			else
				level++;	
		}
		
		public void decreaseLevel(){
			if(level <= 0)
				level = 0;
			else
				level--;	
		}
		
		int level;
		EPLevel(int level)	{this.level = level;}
	}
	
	public enum EPTag {
		none(0), utt_begin(1), utt_end(2);
		
		public int value;
		
		EPTag(int value) {this.value = value;}
	}
	
	public static native int ASASInitEndPointer(int level, int max_pause);//asas cpp
	public static void ASASInitEndPointerWrap(EPLevel level, int max_pause)
	{
		ASASInitEndPointer(level.level, max_pause);
		 	
	}
	
	//native return 0: none, 1: utt_begin, 2: utt_end
	public static native int ASASGetEPTag(byte[] sample_audio, int sample_length);//asas cpp
	
	public static EPTag ASASGetEPTagWarp(byte[] sample_audio, int sample_length)
	{
		EPTag tag;
		int tagValue = ASASGetEPTag(sample_audio, sample_length);
		
		if(tagValue == EPTag.none.value)
		{
			tag =  EPTag.none;
		}
		else if(tagValue == EPTag.utt_begin.value)
		{
			tag =  EPTag.utt_begin;
		}
		else if(tagValue == EPTag.utt_end.value)
		{
			tag =  EPTag.utt_end;
		}
		else
		{
			Log.w("ASASGetEPTagWarp", "Unexpected tag value " + tagValue);
			tag =  EPTag.none;
		}
		return tag;
	}

}
