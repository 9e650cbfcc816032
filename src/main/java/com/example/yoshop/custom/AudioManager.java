package com.example.yoshop.custom;

/** The main screen's recording state: tells the listener when the recorder is ready. */
public class AudioManager {

	private static AudioManager instance;
	private AudioStageListener listener;

	public interface AudioStageListener {
		void wellPrepared();
	}

	/**
	 * Created on first use. synchronized makes concurrent first calls share one instance.
	 */
	public static synchronized AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	/**
	 * Holds a single listener. A new call replaces the previous one.
	 */
	public void setOnAudioStageListener(AudioStageListener listener) {
		this.listener = listener;
	}
}
