/*
 * Records mono 16-bit PCM from the microphone on a background thread and ends the take by itself.
 * Each block read is tagged by the ASAS end pointer when recoreWithEngine is set, and the tags
 * drive a RecordingStateMachine. Blocks read before speech begins go into a bounded queue of
 * recent audio, while blocks after that are copied into a fixed-size array. When the state machine
 * stops, the size marker fires or stopRecording is called, the thread joins the queued lead-in and
 * the recorded audio into recData. It may also write them to a file, then releases the recorder
 * and effects and sends "StoppingRecord" to the listener. Callers poll isRecording, getVolumn and
 * getRecordingState meanwhile and read getRecordData afterwards.
 */
package com.valbelia.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.ZenteTix.MyETCoreConductor;
import com.ZenteTix.MyETSetting;
import com.valbelia.asas.ASASUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MyETAutoAudioRecorder {
	/**
	 * Must be set before the recording thread ends; run_record reads settings from it and sends it
	 * the final event.
	 */
	MyETCoreConductor.CoreEventObserver listener;

	/**
	 * True: end-pointer tags drive the state machine. False: the periodic position callback drives
	 * it from the block volume instead.
	 */
	private  boolean recoreWithEngine = true;
	private RecordingStateMachine stateMachine = new RecordingStateMachine();
	private AudioRecorder recorder = new AudioRecorder();
	public void startRecording(MyETCoreConductor.CoreEventObserver lis, double pauseTime)
	{
		listener = lis;
		stateMachine.setPauseTime(pauseTime);
		recorder.startRecording();
	}
	
	public void stopRecording()
	{
		recorder.stopRecording();
	}
	
	public Boolean isRecording()
	{
		return recorder.isRecording();
	}
	
	public Boolean isSuccess()
	{
		// Only meaningful once the recording thread has finished; it keeps the state machine's
		// verdict.
		return recorder.recordingSuccess;
	}
	
	public int getRecordingState()
	{
		// 0 means no timeout, 1 means no speech start within the start limit, 2 means the take has
		// run too long.
		return stateMachine.recordingState();
	}
	
	public double getVolumn()
	{
		return recorder.getVolumn();
	}
	
	public byte[] getRecordData()
	{
		return recorder.getRecordingData();
	}
	protected class AudioRecorder {
		AudioRecord audioRec;
		ShortBuffer audioBuffer;
		AutomaticGainControl gainControl;
		NoiseSuppressor noise;

		/**
		 * Null after a failed take; otherwise the joined lead-in and recorded bytes.
		 */
		private byte[] recData;
		/**
		 * Bytes per read: the platform minimum plus 352, so a full block is always long enough for
		 * tag analysis.
		 */
		private int miniBufferSize = 0;
		/**
		 * Bytes for (MaxRecordTime / 1000 + 1) seconds of 16-bit mono; with 12000 ms at 16000 Hz
		 * that is 13 * 16000 * 2 = 416000.
		 */
		private int maxRecordingSize = 0;
		private volatile Boolean running = false;
		/**
		 * isRecording reports false only when running is false and exited is true; run_record sets
		 * exited last, after cleanup.
		 */
		private volatile Boolean exited = true;
		private Boolean recordingSuccess = true;

		/////// Data for noise evalutation ///////////////////////////////////
		private int sampleRate = MyETSetting.FileSampleRate;
		private double currentVolumn = 0;
		/**
		 * Scaled log of the block's mean absolute deviation, returned by getVolumn; currentVolumn
		 * holds the block RMS.
		 */
		private double newVolumn = 0;
		private ASASUtil.EPTag currentArrayTag = ASASUtil.EPTag.none;
		/////////////////////////////////////////////////////////////////
		final static int MINIMUM_ARRRAY_FOR_TAG_ANALYSIS = 352;

		public class BufferElement {
			byte[] buf;
		}

		public double getVolumn() {
			return newVolumn;
		}

		public AudioRecorder() {

		}

		public void startRecording() {
			Log.i("MyETRecorder", "startRecording");
			// Runs on the caller's thread so the AudioRecord exists before the recording thread
			// uses it.
			initialization();
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					run_record();
				}
			});
			t.start();
		}

		public void stopRecording() {
			// Only clears the flag; the recording thread notices after its current read returns
			// and does the cleanup itself.
			running = false;
			Log.d("MyETRecorder", "stopRecording");
		}

		public Boolean isRecording() {
			if (running == false && exited == true)
				return false;
			else
				return true;
		}

		private void initialization() {
			int audioSource = MyETSetting.getSettings_recoder_mode();
			Log.i("MyETAutoAudioRecorder", MyETSetting.getCurrStringOfRecMode());
			int channelConfig = AudioFormat.CHANNEL_IN_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			miniBufferSize = AudioRecord.getMinBufferSize(sampleRate,
					channelConfig, audioFormat);
			
			miniBufferSize = miniBufferSize + MINIMUM_ARRRAY_FOR_TAG_ANALYSIS;
			
			maxRecordingSize = (Setting.MaxRecordTime / 1000 + 1) * sampleRate
					* 2;
			// run_record releases and nulls audioRec, so each take builds a new one here with its
			// listener and marker.
			if (audioRec == null) {
				audioRec = new AudioRecord(audioSource, sampleRate,
						channelConfig, audioFormat, miniBufferSize);
				// The marker is in frames, one second short of the buffer: at 16000 Hz, 208000 -
				// 16000 = 192000 frames (12 s).
				audioRec.setNotificationMarkerPosition(maxRecordingSize / 2
						- sampleRate);

				// A periodic callback every tenth of a second of audio.
				audioRec.setPositionNotificationPeriod(sampleRate / 10);
				audioRec.setRecordPositionUpdateListener(recListener);
			}
			if (MyETSetting.enable_hardware_audio_process) {
				specialAudioProcess();
			}
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void specialAudioProcess() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (AutomaticGainControl.isAvailable()
						&& MyETSetting.settings_enable_automatic_gain_control) {
					Log.i("Audio Recorder", "Enable Gain Control");
					gainControl = AutomaticGainControl
							.create(audioRec.getAudioSessionId());
					if (gainControl != null)
						gainControl.setEnabled(true);
				}
				if (NoiseSuppressor.isAvailable()
						&& MyETSetting.settings_enable_noise_suppressor) {
					Log.i("Audio Recorder", "Enable NoiseSuppressor");
					noise = NoiseSuppressor.create(audioRec
							.getAudioSessionId());
					if (noise != null)
						noise.setEnabled(true);
				}
			}
		}

		public AudioRecord.OnRecordPositionUpdateListener recListener = new AudioRecord.OnRecordPositionUpdateListener() {
			@Override
			public void onPeriodicNotification(AudioRecord recorder) {
				// The volume path runs only without the engine; either way, a STOP state clears
				// running so the read loop exits.
				if (!recoreWithEngine)
				{
					stateMachine.updateState(currentVolumn);
				}
				if (stateMachine.isStop()) {
					running = false;
				}
			}

			@Override
			public void onMarkerReached(AudioRecord recorder) {
				running = false;
				Log.i("MarkerReached",
						"Stop recording by max recording size");
			}
		};

		public void run_record() {
			stateMachine.initialize();
			
			if (recoreWithEngine){
				// The end pointer takes the current sensitivity, which earlier failed takes may
				// have raised or lowered.
				ASASUtil.ASASInitEndPointerWrap(stateMachine.sensitiveLevel, stateMachine.maxSlientTime);
			}
			byte[] bufferArray = new byte[maxRecordingSize];
			int offset = 0;
			Log.i("MyETRecorder",
					"Create audio buffer : " + Integer.toString(bufferArray.length));
			currentVolumn = 0;
			running = true;
			exited = false;
			audioRec.startRecording();
			BlockingQueue<byte[]> bufferq = new LinkedBlockingQueue<byte[]>();
			// Caps the lead-in at about one second. Example: 32000 bytes per second with 2000-byte
			// blocks gives 16 + 1 = 17 blocks. Because the check comes before adding, the queue
			// can hold one more than this.
			int maxQueueSize = (sampleRate * 2 / miniBufferSize) + 1;
			while (running && !stateMachine.isStop()) {
				byte[] readBuffer = new byte[miniBufferSize];
				int readLength = audioRec.read(readBuffer, 0, readBuffer.length);
				// running is checked again because stop may have been requested while read was
				// blocked.
				if (readLength > 0  && running) {
					////// Use speech recognition engine ///////
					if (recoreWithEngine){
						// Short blocks skip tagging, so the state does not change on them.
						if (readLength >= MINIMUM_ARRRAY_FOR_TAG_ANALYSIS){
							currentArrayTag = ASASUtil.ASASGetEPTagWarp(readBuffer, readLength);
							stateMachine.updateStateWithEPTag(currentArrayTag);						}
						else{
							Log.e("Audio Auto Recorder", "Array is less than " + MINIMUM_ARRRAY_FOR_TAG_ANALYSIS);
						}
					}
					/////////////
					double sum = 0;
					double[] points = new double[readBuffer.length / 2];
					for (int i = 0; i < points.length; ++i) {
						// The state was already updated for this block, so the block that carried
						// utt_begin is copied into bufferArray.
						if (stateMachine.isRecording()) {
							bufferArray[i * 2 + offset] = readBuffer[i * 2];
							bufferArray[i * 2 + 1 + offset] = readBuffer[i * 2 + 1];
						}
						// Little-endian sample: low byte first, so bytes 0x34, 0x12 give 0x1234
						// (4660).
						short val = (short) ((readBuffer[i * 2 + 1] & 0xFF) << 8 | (readBuffer[i * 2] & 0xFF));
						sum += (val * val);
						points[i] = val;
					}
					// Keep the most recent audio until recording starts
					if (!stateMachine.isRecording()) {
						if (bufferq.size() > maxQueueSize) {
							bufferq.remove();
						}
						// A partial read is copied to its real length so the queue holds no unused
						// bytes.
						if (readLength != miniBufferSize) {
							Log.e("AutoRecorder", "ReadLength " + readLength + " != " + miniBufferSize);
							byte[] realReadBuffer = new byte[readLength];
							for (int i = 0; i < readLength; ++i) {
								realReadBuffer[i] = readBuffer[i];
							}
							bufferq.add(realReadBuffer);
						} else {
							bufferq.add(readBuffer);
						}
					}
					
					currentVolumn = Math.sqrt(sum / (readLength / 2));
					
					double currentEngery = calculate_energy(points);
					// An energy of 0 makes log10 negative infinity, which the cube keeps negative
					// infinity.
					newVolumn = Math.pow(Math.log10(currentEngery) / 4.51545,
							3);

					if (stateMachine.isRecording()) {
						offset += readLength;
					}
				}
			}
			// A stop through running (stopRecording or the marker) keeps the true value set by
			// initialize.
			recordingSuccess = stateMachine.isSuccess();
			if (recordingSuccess) {
				int entireBytes = 0;
				if (bufferq.size() > 0) {
					// Drain the first data block
					bufferq.remove();
				}

				// Sized as if every queued block were full; any shortfall is filled from
				// bufferArray by the next loop, which stops at bufferArray's length.
				recData = new byte[bufferq.size() * miniBufferSize + offset];
				while (bufferq.size() > 0) {
					byte[] recordBuffer = bufferq.remove();
					for (byte rb : recordBuffer) {
						recData[entireBytes++] = rb;
					}
				}
				Log.i("MyET audio recorder",
						"Retrive 1 seconds with " + entireBytes + " bytes");
				for (int i = 0; i < recData.length - entireBytes
						&& i < bufferArray.length; i++) {
					recData[i + entireBytes] = bufferArray[i];
				}
				// The file is written only when the listener's EnableRecord is positive and there
				// is data; its name is StudentFileName plus ".stu".
				if (listener.getInt("EnableRecord") > 0 && recData.length > 0) {
					try (FileOutputStream fp = new FileOutputStream(
								listener.getString("StudentFileName") + ".stu")) {
						fp.write(recData);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				recData = null;
			}
			// Whether or not it succeeded, the recording ends here: the microphone and the effects
			// are let go, and the next start creates them again.
			try {
				if (audioRec != null) {
					int audio_state = audioRec.getState();
					if (audio_state == AudioRecord.STATE_INITIALIZED) {
						audioRec.stop();
					}
					audioRec.release();
					audioRec = null;
				}
			} catch (IllegalStateException e) {

			}
			if (gainControl != null)
				gainControl.release();
			if (noise != null)
				noise.release();
			gainControl = null;
			noise = null;

			listener.onEvent("StoppingRecord");
			// Cleared only after cleanup and the event, so isRecording stays true until the
			// microphone is released.
			running = false;
			exited = true;
		}

		public byte[] getRecordingData() {
			return recData;
		}

		/**
		 * Mean absolute deviation from the block mean; points 1 and 3 give mean 2 and a result of
		 * 1. Empty or null input gives 0.
		 */
		private double calculate_energy(double[] points) {
			if (points == null || points.length <= 0) {
				return 0;
			}
			double mean = 0;
			for (double p : points) {
				mean += p;
			}
			mean = mean / points.length;

			double energy = 0;
			for (double p : points) {
				energy += Math.abs(p - mean);
			}

			return energy / points.length;
		}

	}
	
}
