/*
 * Plays looped tone samples for the enabled frequencies through one shared SoundPool. getInstance
 * builds a single instance that loads four raw tone resources in index order.
 * setPlayingfrequencies stores the flags and calls play, which acts only while
 * MainActivity.playing is true. play stops the previous streams and starts one looping stream per
 * enabled index, keeping the stream IDs so stop can end them.
 */
package com.rennenia.antimosquito.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.rennenia.antimosquito.MainActivity;
import com.freeandroidgames.antimosquito.R;

import java.util.ArrayList;
import java.util.List;

public class SoundPlayer {
	private static final String TAG = "SoundPlayer";
	private static SoundPlayer instance = null;
	private SoundPool soundPool;
	private int[] soundIDs;
	private int[] soundsResource;
	private Context context;
	private List<Integer> streamIDs;
	private boolean[] playingFrequencies;
	
	private SoundPlayer(Context context)
	{
		this.context = context;
		streamIDs = new ArrayList<Integer>();
		initSoundsResource();
		initSoundPool();
		initPlayingFrequencies();
	}
	
	/**
	 * The first call keeps the given context for loading. Later calls ignore their argument and
	 * return the same instance.
	 */
	public static SoundPlayer getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SoundPlayer(context);
			return instance;
		}
		else
		{
			return instance;
		}
	}
	
	public void play()
	{
		String METHOD_TAG = "play: ";
		Log.d(TAG, METHOD_TAG + "MainActivity.playing = " + MainActivity.playing);
		if (MainActivity.playing)
		{
			for(int i=0; i<playingFrequencies.length; ++i)
			{
				Log.d(TAG, METHOD_TAG + playingFrequencies[i]);
			}
			
			stop();
			
			for(int i=0; i<playingFrequencies.length; ++i)
			{
				if (playingFrequencies[i])
				{
					// Loop -1 repeats indefinitely, at volume 0.25 on both channels. Flag index i
					// selects soundIDs[i], so only indexes 0 to 3 have a loaded sample.
					Integer streamID = soundPool.play(soundIDs[i], 0.25f, 0.25f, 0, -1, 1.0f);
					streamIDs.add(streamID);
					soundPool.pause(soundIDs[i]);

					// SoundPool.play returns 0 when the stream could not be started.
					if (streamID == 0) Log.w(TAG, METHOD_TAG + "streamID == 0 !!! :o");
					Log.d(TAG, METHOD_TAG + "index i = " + i);
					Log.d(TAG, METHOD_TAG + "soundID = " + soundIDs[i]);
					Log.d(TAG, METHOD_TAG + "streamID = " + streamID);
				}
			}
		}
	}
	
	public void stop()
	{
		String METHOD_TAG = "stop: ";
		Log.d(TAG, METHOD_TAG);
		
		for (Integer streamID : streamIDs)
		{
			soundPool.stop(streamID);
		}
		
		// A new list after stopping, so the next play records only its own streams.
		streamIDs = new ArrayList<Integer>();
	}
	
	public void setPlayingfrequencies(boolean[] playingfrequencies) 
	{
		String METHOD_TAG = "setPlayingfrequencies: ";
		for(int i=0; i<playingfrequencies.length; ++i)
		{
			Log.d(TAG, METHOD_TAG + playingfrequencies[i]);
		}
		
		this.playingFrequencies = playingfrequencies;
		
		play();
	}
	
	private void initSoundsResource()
	{
		soundsResource = new int[4];
		soundsResource[0] = R.raw.tone13k;
		soundsResource[1] = R.raw.tone15k;
		soundsResource[2] = R.raw.tone17k;
		soundsResource[3] = R.raw.tone19k;
	}
	
	private void initSoundPool()
	{
		String METHOD_TAG = "initSoundPool: ";
		
		// The stream limit equals the number of resources, so all four tones can sound at once.
		soundPool = new SoundPool(soundsResource.length, AudioManager.STREAM_MUSIC, 0);
		soundIDs = new int[soundsResource.length];
		
		for (int i=0; i<soundsResource.length; ++i)
		{
			// The load runs asynchronously; the sound ID is returned before the sample is ready.
			soundIDs[i] = soundPool.load(context, soundsResource[i], 1);
			Log.d(TAG, METHOD_TAG + "soundID = " + soundIDs[i]);
		}
	}
	
	private void initPlayingFrequencies()
	{
		playingFrequencies = new boolean[soundsResource.length];
		for (int i=0; i<playingFrequencies.length; ++i)
		{
			playingFrequencies[i] = false;
		}
	}

}
