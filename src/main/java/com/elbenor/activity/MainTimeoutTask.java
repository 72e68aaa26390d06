/*
 * Timer task that, when fired, sets MainActivity's shared static exitArmed to false and
 * suppressExitTimer to true.
 */
package com.elbenor.activity;

import java.util.TimerTask;

class MainTimeoutTask extends TimerTask {
	final MainActivity activity;

	MainTimeoutTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.exitArmed = false;
		MainActivity.suppressExitTimer = true;
	}
}
