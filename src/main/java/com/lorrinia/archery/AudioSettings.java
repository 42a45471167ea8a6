package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioSettings {
	/**
	 * Never assigned, so getPrefs looks up the preferences on every call.
	 */
	private Preferences prefs = null;
	
	/**
	 * Both flags start true; nothing here reads the stored "music" and "sound" values back.
	 */
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;
	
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
		return prefs != null ? prefs : Gdx.app.getPreferences("Audio-options");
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
