package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStorage {
	/**
	 * Sorts the first n elements ascending in place; equal values keep their order.
	 */
	private void insertionSort(int[] array, int n) {
		for(int j = 1; j < n; j++) {
			int key = array[j];
			int i = j;
	        while( i > 0 && key < array[i - 1] ) {
	            array[i] = array[i - 1];
	            i--;
	        }
	        array[i] = key;


		}
	}
	private Preferences getPreferences() {
		return Gdx.app.getPreferences("LDGame");
	}
	
	public boolean hasBestScore() {
		return getPreferences().contains("best-score");
	}
	
	public int getBestScore() {
		// A missing key reads as 0, so any positive level beats it.
		return hasBestScore() ? getPreferences().getInteger("best-score") : 0;
	}
	
	public boolean saveBestScore(int level) {
		// Only a strictly higher value is stored; the result says whether it was.
		if(level > getBestScore()) {
			Preferences prefs = getPreferences();
			prefs.putInteger("best-score", level);
			prefs.flush();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only the length of the argument is used. Slots with no stored value stay 0; an empty array
	 * gives null.
	 */
	public int[] loadLeaderboards(int[] leaderboards) {
		
		int[] tmp = new int[leaderboards.length];
		
		
		if(tmp.length > 0) {
			for(int i = 0; i < tmp.length; i++) {
				Preferences prefs = getPreferences();
				if(prefs.contains("leaderboards" + i)) {
					tmp[i] = prefs.getInteger("leaderboards" + i);
				}
			}
		} else {
			return null;
		}
		
		return tmp;
	}
	
	// keeps the highest scores in ascending order, dropping the lowest
	public int[] addLeaderboardScore(int[] leaderboards, int score) {
		int[] tmpOneMore = new int[leaderboards.length + 1];
		
		System.arraycopy(leaderboards, 0, tmpOneMore, 0, leaderboards.length);
		
		tmpOneMore[tmpOneMore.length - 1] = score;
		
		insertionSort(tmpOneMore, tmpOneMore.length);
		
		// Copying from index 1 drops the smallest: [3,5,8] plus 6 sorts to [3,5,6,8] and keeps
		// [5,6,8]. The caller's array is overwritten.
		System.arraycopy(tmpOneMore, 1, leaderboards, 0, leaderboards.length);
		
		for(int i = 0; i < leaderboards.length; i++) {
			Preferences prefs = getPreferences();
			prefs.putInteger("leaderboards" + i, leaderboards[i]);
			prefs.flush();
		}
		
		return leaderboards;
	}
	
	public void markFirstPlayDone() {
		Preferences prefs = getPreferences();
		prefs.putBoolean("first-play", false);
		prefs.flush();
	}
	
	public boolean isFirstPlay() {
		// Reads true until markFirstPlayDone has stored false.
		return getPreferences().contains("first-play") ? getPreferences().getBoolean("first-play", true) : true;
	}
}
