/*
 * Follows one take through WAITING, RECORDING and RECORD_WAITING to STOP, driven either by block
 * volume through updateState or by end-pointer tags through updateStateWithEPTag. initialize must
 * be called at the start of each take to reset the clock, state and success flag. A take fails
 * when speech does not start in time, or, on the tag path, when it runs past MaxRecordLength.
 * Those tag-path failures also raise or lower sensitiveLevel, which initialize does not reset, so
 * the change carries into later takes. recordingState turns the same kinds of timeout into codes
 * that can be polled.
 */
package com.valbelia.audio;

import android.util.Log;

import com.valbelia.asas.ASASUtil;
import com.valbelia.utils.MyETTime;

public class RecordingStateMachine {

	/**
	 * Used only by recordingState; the update methods use the limits in Setting instead.
	 */
	public static int MAX_START_SLIENCE_TIME = 5000;
	public static int MAX_RECORDING_TIME = 10000;

	private enum RECORDING_EXCEPTION {
		NO_START_TAG_FOR_5_SEC, OVER_RECORD_TIME
	}

	public enum RECORDING_STATE {
		WAITING, RECORDING, RECORD_WAITING, STOP
	}

	RECORDING_STATE state;
	/**
	 * Timestamps from now(), compared against limits that are in milliseconds.
	 */
	long startTime = 0;
	long recordStartTime = 0;
	long recordWaitingStart = 0;
	Boolean recordingSuccess = true;
	/**
	 * Pause length after which RECORD_WAITING stops; it is also handed to the end pointer.
	 */
	public int maxSlientTime = 500;
	ASASUtil.EPLevel sensitiveLevel = ASASUtil.EPLevel.medium_sense;
	public void initialize() {
		recordingSuccess = true;
		startTime = now();
		state = RECORDING_STATE.WAITING;
		recordWaitingStart = 0;
		recordStartTime = 0;
	}
	
	public void setPauseTime(double p)
	{
		// Seconds to whole milliseconds, truncated: 0.8 gives 800.
		maxSlientTime = (int) (1000*p);
		Log.i("RecordingStateMachine", maxSlientTime + " " + p);
	}

	public Boolean isSuccess() {
		return recordingSuccess;
	}

	public Boolean isRecording() {
		// True in both RECORDING and RECORD_WAITING.
		if (state != RECORDING_STATE.STOP && state != RECORDING_STATE.WAITING) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean isStop() {
		if (state == RECORDING_STATE.STOP)
			return true;
		else
			return false;
	}
	
	public int recordingState()
	{
		int exeption = 0;
		// Example: still WAITING 5001 after initialize returns 1; the recording check is not
		// reached in that case.
		if (state == RECORDING_STATE.WAITING &&
			now() - startTime > MAX_START_SLIENCE_TIME)
		{
			exeption = 1;
		}
		else if (isRecording() &&
				now() - recordStartTime > MAX_RECORDING_TIME)
		{
			exeption = 2;
			Log.i("recordingState", " " + now() + " " + recordStartTime);
		}
		
		return exeption;
	}

	public void updateState(double nowVolumn) {
		if (state == RECORDING_STATE.WAITING) {
			// Starting needs a volume at or above the threshold, whereas resuming from
			// RECORD_WAITING needs one strictly above it.
			if (nowVolumn >= Setting.VolumnThreashold) 
			{
				startRecording();
				Log.d("SWITCH_STATE", "To RECORDING");
				
			} else if (now() - startTime > Setting.MaxStartingTime) {
				Log.d("Recording StateMachine",
						"No record any data by " + Integer.toString(Setting.MaxWaitingTime) + 
						"(ms) no received valid audio data.");
				recordingSuccess = false;
				stopRecoding();
			}
		} else if (state == RECORDING_STATE.RECORDING) {
			
			// The volume path limits a take by MaxRecordTime, while the tag path uses
			// MaxRecordLength.
			if (now() - recordStartTime > Setting.MaxRecordTime) {
				Log.d("Recording StateMachine",
						"Stop by rearch Max recording time " + Integer.toString(Setting.MaxRecordTime));
				stopRecoding();
			} else if (nowVolumn < Setting.VolumnThreashold) {
				Log.d("SWITCH_STATE", "To RECORD_WAITING");
				state = RECORDING_STATE.RECORD_WAITING;
				recordWaitingStart = now();
			}
			
		} else if (state == RECORDING_STATE.RECORD_WAITING) 
		{
			// Example: with maxSlientTime 500, staying below the threshold for 600 ms ends the
			// take successfully.
			if (now() - recordWaitingStart > maxSlientTime)
			{
				Log.d("Recording StateMachine",
						"Stop by waiting " + (now() - recordWaitingStart));
				stopRecoding();
				
			}
			else if (nowVolumn > Setting.VolumnThreashold) 
			{
				Log.d("SWITCH_STATE", "To RECORDING");
				state = RECORDING_STATE.RECORDING;
				recordWaitingStart = 0;
			}
		} 
		else if (state == RECORDING_STATE.STOP) {

		}
	}
	
	/**
	 * The tag path never enters RECORD_WAITING: pauses are left to the end pointer, and utt_end
	 * ends the take successfully.
	 */
	public void updateStateWithEPTag(ASASUtil.EPTag tag) {
		if (state == RECORDING_STATE.WAITING) {
			if (tag == ASASUtil.EPTag.utt_begin) 
			{
				startRecording();
				Log.d("SWITCH_STATE", "To RECORDING");
			} else if (tag == ASASUtil.EPTag.none) {
				if (now() - startTime > Setting.MaxStartingTime)
					{
						stopRecordingWithException(RECORDING_EXCEPTION.NO_START_TAG_FOR_5_SEC);
					}
			} else {
				Log.e("AudioStateMachine", "Unexpected state");
			}
		} else if (state == RECORDING_STATE.RECORDING) {
			
			if (tag == ASASUtil.EPTag.utt_end) {
				Log.d("Recording StateMachine",
						"Stop by rearch Max recording time " + Integer.toString(Setting.MaxRecordTime));
				stopRecoding();
			} else if (now() - recordStartTime > Setting.MaxRecordLength) {
				stopRecordingWithException(RECORDING_EXCEPTION.OVER_RECORD_TIME);
			}
			
		} 
		else if (state == RECORDING_STATE.STOP) {

		}
	}

	private long now()
	{
		return MyETTime.now();
	}
	
	private void startRecording() {
		recordStartTime = now();
		state = RECORDING_STATE.RECORDING;
	}

	private void stopRecoding() {
		state = RECORDING_STATE.STOP;
	}

	/**
	 * Both exceptions fail the take. Having no start tag raises the sensitivity, and running over
	 * time lowers it.
	 */
	private void stopRecordingWithException(RECORDING_EXCEPTION e) {
		recordingSuccess = false;
		state = RECORDING_STATE.STOP;
		if (e == RECORDING_EXCEPTION.NO_START_TAG_FOR_5_SEC) {
			sensitiveLevel.increaseLevel();
			Log.d("REC_STATE_Machine",
					"Exception : NO_START_TAG_FOR_5_SEC");
		} else if (e == RECORDING_EXCEPTION.OVER_RECORD_TIME) {
			sensitiveLevel.decreaseLevel();
			Log.d("REC_STATE_Machine",
					"Exception : OVER_RECORD_TIME");
		}
	}
}
