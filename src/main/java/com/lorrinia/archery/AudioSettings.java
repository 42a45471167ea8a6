package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioSettings {
	/**
	 * Assigned by the first getPrefs call, so a put and its flush reach the same preferences.
	 */
	private Preferences prefs = null;
	
	/**
	 * Both flags start from the stored "music" and "sound" values, true when none is stored.
	 */
	private boolean musicEnabled = getPrefs().getBoolean("music", true);
	private boolean soundEnabled = getPrefs().getBoolean("sound", true);
	
	private void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		
		getPrefs().putBoolean("music", enabled);
		getPrefs().flush();
	}
	
	private void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		
		getPrefs().putBoolean("sound", enabled);
		getPrefs().flush();
	}
	
	private Preferences getPrefs() {
		return prefs != null ? prefs : (prefs = Gdx.app.getPreferences("Audio-options"));
	}
	
	public long playSound(Sound sound) {
		// Returns -1 without playing when sound is disabled.
		return isSoundEnabled() ? sound.play() : -1;
	}
	
	public void enableMusic() {
		setMusicEnabled(true);
	}
	
	/**
	 * Ignores musicEnabled; callers must check it before playing.
	 */
	public void playMusic(Music music) {
		if(!music.isPlaying())
			music.play();
	}
	
	public void disableMusic() {
		setMusicEnabled(false);
	}
	public void stopMusic(Music music) {
		music.stop();
	}
	
	public void enableSound() {
		setSoundEnabled(true);
	}
	
	public void disableSound() {
		setSoundEnabled(false);
	}
	
	public boolean isMusicEnabled() {
		return musicEnabled;
	}
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
}
