/*
 * Synthesizes a sine tone into a streaming AudioTrack on a background thread, cycling through the
 * frequencies whose flags are switched on. A client binds through LocalBinder, passes on/off flags
 * with setPlayingfrequencies and calls startPlaying. Each loop pass rebuilds the chosen list from
 * those flags, fills the buffer with the next frequency, writes it buffersPerFrequency times, then
 * stops the track. stopPlaying and onUnbind clear running, which ends the write loop and then the
 * thread loop.
 */
package com.rennenia.antimosquito.sounds;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.rennenia.antimosquito.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioSynthesisService extends Service
{

	private static final String TAG = "AudioSynthesisService";
	
	private final int SAMPLE_RATE = 48000; //Hz
	/**
	 * Minimum buffer size for 48 kHz mono 16-bit output; it sets the AudioTrack buffer size and
	 * also the number of samples generated per buffer.
	 */
	private final int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        
	private short[] buffer = new short[minSize];
	private AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
	
	private double angle = 0;
	/**
	 * One phase step per entry of MainActivity.FREQUENCIES_BUTTONS_VALUES, filled in onCreate; an
	 * index here matches the same index in playingFrequencies, so the flags array must not be
	 * longer than this one.
	 */
	private double[] allAngularFrequencies = new double[MainActivity.FREQUENCIES_BUTTONS_VALUES.length];
	/**
	 * Full buffer writes played for one frequency before switching to the next.
	 */
	private int buffersPerFrequency = 10;	
	private List<Double> choosenAngularFrequencies;
	private int indexOfPresentAngularFrequency = 0;
	//this property should be set on UI thread, is used by separate thread
	private boolean[] playingFrequencies; 
	
	private final IBinder binder = new LocalBinder();
	private Thread thread;
	/**
	 * Volatile so the playback thread sees the false written by stopPlaying or onUnbind from
	 * another thread.
	 */
	volatile boolean running;
	
	public AudioSynthesisService()
	{
		super();
		this.running = true;
	}
	
    public class LocalBinder extends Binder {
        public AudioSynthesisService getService() {
            return AudioSynthesisService.this;
        }
    }

    @Override
	public void onCreate() {
		super.onCreate();
		
		initAngularFrequencies();
		
		// Empty until setPlayingfrequencies is called, so the loop finds no frequencies,
		// getNextFrequency returns 0, and the buffer holds one repeated sample value.
		playingFrequencies = new boolean[0];
	}
    
	@Override
	public IBinder onBind(Intent intent) {
		this.running = true;
		return binder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		this.running = true;
		thread.start();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		this.running = false;
		return super.onUnbind(intent);
	}

	
	public void setPlayingfrequencies(boolean[] playingfrequencies) 
	{
		this.playingFrequencies = playingfrequencies;
	}

	
	/**
	 * Each call creates and starts a new thread. The thread reads the playingFrequencies field
	 * again on every pass, so an array set later takes effect at the next frequency switch.
	 */
	public void startPlaying()
	{
		this.running = true;
		
		 thread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	while (running)
	            	{
	            		findTurnedOnFrequencies(playingFrequencies);
	            		
	            		audioTrack.play();
	            		playSounds();
	    	        	audioTrack.stop();
	            	}
	            }
	        });
	 
	        thread.start();

		
	}
	
	public void stopPlaying()
	{
		this.running = false;		
	}
     
    private void initAngularFrequencies()
    {
    	for (int i = 0; i < allAngularFrequencies.length; i++) {
        	// Phase step per sample, 2π·f/SAMPLE_RATE, with button values taken as kHz. For example,
        	// 15 gives 2π·15000/48000 ≈ 1.963 rad.
        	allAngularFrequencies[i] = 2 * Math.PI * MainActivity.FREQUENCIES_BUTTONS_VALUES[i] * 1000.0 / SAMPLE_RATE;            	
        }
    }

    private void findTurnedOnFrequencies(boolean[] playingFrequencies)
    {
    	choosenAngularFrequencies = new ArrayList<Double>();
        
        for (int i = 0; i < playingFrequencies.length; i++) {
        	if (playingFrequencies[i] == true)
        	{
        		choosenAngularFrequencies.add(allAngularFrequencies[i]);
        	}
        }
        
        Log.d(TAG, "findTurnedOnFrequencies: "+Arrays.toString(choosenAngularFrequencies.toArray()));
    }
    
    //needed time to find turned on frequencies should be added to total time for all frequencies
    private void playSounds()
    {
    	generateSound(getNextFrequency());
    	playSound();
    }
    
    /**
     * Advances round-robin before reading, so with two chosen frequencies and index 0 the next one
     * played is index 1. With three chosen and index 2, (2+1)%3 gives 0. The index survives list
     * rebuilds, and the modulo brings it back into range if the list shrinks. An empty list
     * returns 0.
     */
    private double getNextFrequency()
    {
    	List<Double> threadSafeLocalCopy = new ArrayList<Double>(choosenAngularFrequencies);
    	    	
    	double angularFrequency = 0;
    	
    	if (threadSafeLocalCopy.size() > 0)
    	{
    		indexOfPresentAngularFrequency = (indexOfPresentAngularFrequency + 1) % threadSafeLocalCopy.size();
    		angularFrequency = threadSafeLocalCopy.get(indexOfPresentAngularFrequency);
    	}
    
        return angularFrequency;
    }
    

    private void generateSound(double choosenAngularFrequency)
    {    	
    	for (int i = 0; i < buffer.length; i++)
    	{
    		// sin stays in [-1, 1], so scaling by Short.MAX_VALUE always fits in a short.
    		buffer[i] = (short) (Short.MAX_VALUE * Math.sin(angle));
    		// angle is never reset, so each buffer continues the wave where the previous one
    		// ended, even across a frequency change.
    		angle += choosenAngularFrequency;
    	}
    }
    
    private void playSound()
    {
    	// Each frequency plays for buffersPerFrequency full buffer writes. running is checked
    	// before each one.
    	for (short s = 0; s < buffersPerFrequency && running == true; s++){
    		audioTrack.write(buffer, 0, buffer.length);
    	}
    }
}
