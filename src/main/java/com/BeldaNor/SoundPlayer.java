/*
 * Loads sounds into numbered slots of a SoundPool limited to four simultaneous streams. It plays
 * them once or in a loop at a volume matching the device's current music volume.
 */
package com.BeldaNor;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
	private SoundPool soundPool;
	private AudioManager audioManager;
	private Context context;
	private int[] soundArray;

	public SoundPlayer(Context context, int soundsCount) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// One extra slot, so indexes 1 through soundsCount are usable as well as 0.
		soundArray = new int[soundsCount+1];
	}

	public void addSound(int index, int SoundID) {
		soundArray[index] = soundPool.load(context, SoundID, 1);
	}

	public void playSound(int index) {
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales the volume to 0..1 for both channels, e.g. level 7 of max 15 gives about 0.47.
		streamVolumeCurrent /= streamVolumeMax;
		soundPool.play(soundArray[index], streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f);
	}

	public void playLoopedSound(int index) {
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolumeCurrent /= streamVolumeMax;
		// A loop count of -1 repeats the sound until it is stopped, whereas playSound passes 0 to
		// play it once.
		soundPool.play(soundArray[index], streamVolumeCurrent, streamVolumeCurrent, 1, -1, 1f);
	}
}
