/*
 * Carries one suggested audio pause time, which defaults to 0.0.
 */
package com.valbelia.asas;

public class ASASReturnValue {
	
	public double suggestedAudioPauseTime = 0.0;
	
}
