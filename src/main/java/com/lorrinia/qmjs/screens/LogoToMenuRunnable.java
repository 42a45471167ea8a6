/*
 * Runs at the end of the logo action sequence, asking the owner to switch screen and then
 * disposing the logo screen.
 */
package com.lorrinia.qmjs.screens;

import com.lorrinia.archery.MainGame;

class LogoToMenuRunnable implements Runnable {
	final LogoScreen screen;

	LogoToMenuRunnable(LogoScreen attachedScreen){
		this.screen=attachedScreen;
	}
	@Override
	public void run() {

        ((MainGame) screen.owner).switchScreen(2);
		screen.dispose();


	}
}
