/*
 * Drives RecordingStateMachine with end-pointer tags and volume levels under Robolectric, and
 * checks when it records, stops and succeeds. Some tests set the static time limits to -1 so the
 * limit is already passed. The fields copy those limits when each test instance is built, and the
 * After method writes them back.
 */
package com.valbelia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbelia.asas.ASASUtil.EPTag;
import com.valbelia.audio.RecordingStateMachine.RECORDING_STATE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingStateMachineTest {
	private final int startingTime = Setting.MaxStartingTime;
	private final int recordLength = Setting.MaxRecordLength;
	private final int startSilence = RecordingStateMachine.MAX_START_SLIENCE_TIME;
	private final int recordingTime = RecordingStateMachine.MAX_RECORDING_TIME;
	private final RecordingStateMachine machine = new RecordingStateMachine();

	/**
	 * Without this, a -1 limit left behind would make later tests stop or report lateness at once.
	 */
	@After
	public void restoreTimes() {
		Setting.MaxStartingTime = startingTime;
		Setting.MaxRecordLength = recordLength;
		RecordingStateMachine.MAX_START_SLIENCE_TIME = startSilence;
		RecordingStateMachine.MAX_RECORDING_TIME = recordingTime;
	}

	@Test
	public void endPointerTagsStartAndEndASuccessfulRecording() {
		machine.initialize();
		machine.updateStateWithEPTag(EPTag.none);
		assertFalse(machine.isRecording());
		// Before speech, and within the start limit, recordingState reports 0.
		assertEquals(0, machine.recordingState());
		machine.updateStateWithEPTag(EPTag.utt_begin);
		assertTrue(machine.isRecording());
		machine.updateStateWithEPTag(EPTag.utt_end);
		assertTrue(machine.isStop());
		assertTrue(machine.isSuccess());
	}

	@Test
	public void noSpeechInTimeOrSpeechTooLongFailsTheRecording() {
		// With a negative start limit, the first none tag already stops the recording, and it is
		// not a success.
		Setting.MaxStartingTime = -1;
		machine.initialize();
		machine.updateStateWithEPTag(EPTag.none);
		assertTrue(machine.isStop());
		assertFalse(machine.isSuccess());

		// The start limit is still -1 here. The record length limit is also set to -1 before
		// speech begins.
		Setting.MaxRecordLength = -1;
		machine.initialize();
		machine.updateStateWithEPTag(EPTag.utt_begin);
		machine.updateStateWithEPTag(EPTag.none);
		assertTrue(machine.isStop());
		assertFalse(machine.isSuccess());
	}

	@Test
	public void recordingStateReportsALateStartAndAnOverlongRecording() {
		machine.initialize();
		// The limit is changed after initialize and is still seen, so recordingState reads it when
		// asked. It then reports 1 for a late start and 2 for an overlong recording.
		RecordingStateMachine.MAX_START_SLIENCE_TIME = -1;
		assertEquals(1, machine.recordingState());
		machine.updateStateWithEPTag(EPTag.utt_begin);
		RecordingStateMachine.MAX_RECORDING_TIME = -1;
		assertEquals(2, machine.recordingState());
	}

	@Test
	public void volumeStartsAtTheThresholdResumesAboveItAndStopsAfterThePause() throws Exception {
		// A 1 ms pause is short enough that the 5 ms sleep between the two silent updates below
		// ends the recording.
		machine.setPauseTime(0.001);
		machine.initialize();
		machine.updateState(Setting.VolumnThreashold);
		assertEquals(RECORDING_STATE.RECORDING, machine.state);
		machine.updateState(Setting.VolumnThreashold - 1);
		assertEquals(RECORDING_STATE.RECORD_WAITING, machine.state);
		// The threshold is enough to start recording, but once waiting, only a volume above it
		// resumes recording.
		machine.updateState(Setting.VolumnThreashold);
		assertEquals(RECORDING_STATE.RECORD_WAITING, machine.state);
		machine.updateState(Setting.VolumnThreashold + 1);
		assertEquals(RECORDING_STATE.RECORDING, machine.state);
		machine.updateState(0);
		Thread.sleep(5);
		machine.updateState(0);
		assertTrue(machine.isStop());
		assertTrue(machine.isSuccess());
	}
}
