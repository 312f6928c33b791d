/*
 * Plays 16-bit PCM audio through a streaming AudioTrack built for the given sample rate and a mono
 * or stereo layout. Each playArray overload starts the track, cuts the input into chunks of at
 * most minBufferSize elements and writes them one by one, then stops and releases the track.
 * Playback holds a static lock shared by every instance, so only one playArray runs at a time.
 * stop clears inPlaying so the loop ends after the chunk in progress, then blocks until that lock
 * is free.
 */
package com.valbelia.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class MyETAudioPlayer {
	AudioTrack track;
	/**
	 * Size in bytes reported by getMinBufferSize; used both as the track's buffer size and as the
	 * chunk length in playArray.
	 */
	int minBufferSize = 0;
	/**
	 * Set true when playArray starts and cleared by stop; the chunk loop checks it before every
	 * write.
	 */
	volatile Boolean inPlaying = false;
	public volatile Boolean interrupt = false;
	/**
	 * Static, so it is shared across all players: it serialises playArray calls and is what stop
	 * waits on.
	 */
	public static Object lock = new Object();
	public MyETAudioPlayer(int sampleRate, int channelNum)
	{
		// Only a channel count of exactly 2 selects stereo; every other value falls back to mono.
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		if (channelNum == 2)
		{
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		}
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate, 
				channelConfig, 
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate, 
				channelConfig, 
				AudioFormat.ENCODING_PCM_16BIT, 
				minBufferSize, 
				AudioTrack.MODE_STREAM);
	}
	
	public void playArray(byte[] inputSamples){
		
		if (inputSamples.length > 0)
		{
			synchronized(lock)
			{
				// The track must be playing before the loop, because the byte overload of
				// writeSamples drops any chunk written while it is not playing.
				play();
				inPlaying = true;
				Log.i("AudioPlayer", "playArray start");
				int remain = inputSamples.length;
				int read = 0;
				ByteBuffer bbuf = ByteBuffer.wrap(inputSamples);
				// Example: 10000 bytes with minBufferSize 3528 are written as chunks of 3528, 3528
				// and 2944 bytes.
				while(inPlaying && remain > 0)
				{
					if (minBufferSize > remain)
					{
						read = remain;
					}
					else
					{
						read = minBufferSize;
					}
					// A new array of the exact chunk length is needed because writeSamples writes
					// samples.length elements.
					byte[] readArray = new byte[read];
					bbuf.get(readArray, 0, read);
					remain = remain - read;
					writeSamples(readArray);
				}
				Log.i("AudioPlayer", "playArray sample end");
				track.flush();
				track.stop();
				// After release the AudioTrack can no longer be started or written to.
				track.release();
			}
		}
	}
	
	/**
	 * Same chunking as the byte overload, but counts are in shorts, while the chunk length is
	 * still minBufferSize.
	 */
	public void playArray(short[] inputSamples){
		
		if (inputSamples.length > 0)
		{
			synchronized(lock)
			{
				play();
				inPlaying = true;
				Log.i("AudioPlayer", "playArray start");
				int remain = inputSamples.length;
				int read = 0;
				ShortBuffer bbuf = ShortBuffer.wrap(inputSamples);
				while(inPlaying && remain > 0)
				{
					if (minBufferSize > remain)
					{
						read = remain;
					}
					else
					{
						read = minBufferSize;
					}
					short[] readArray = new short[read];
					bbuf.get(readArray, 0, read);
					remain = remain - read;
					writeSamples(readArray);
				}
				Log.i("AudioPlayer", "playArray sample end");
				track.flush();
				track.stop();
				track.release();
			}
		}
	}
	
	public void play(){
		track.play();
	}
	
	public void pause(){
		track.pause();
	}
	
	public void stop(){
		inPlaying = false;
		interrupt = true;
		// Wait until any running playback has left the lock
		synchronized(lock){
		}
	}
	
	/**
	 * Unlike the byte overload, this writes without checking whether the track is playing.
	 */
	public void writeSamples(short[] samples){
		if (samples != null){
			track.write(samples, 0, samples.length);
		}
		else {
			Log.d("audio track", " not ready");
		}
	}
	
	public int getMinBufferSize()
	{
		return minBufferSize;
	}
	
	public void writeSamples(byte[] samples){
		if (isPlaying() && samples != null){
			track.write(samples, 0, samples.length);
		}
		else {
			Log.d("audio track", " not ready");
		}
	}
	
	public Boolean isPlaying()
	{
		// False while paused or stopped; only PLAYSTATE_PLAYING counts.
		return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

}
