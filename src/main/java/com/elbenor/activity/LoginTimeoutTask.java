/*
 * Timer task that, when fired, sets LoginActivity's shared static exitArmed to false and
 * suppressExitTimer to true.
 */
package com.elbenor.activity;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {
	final LoginActivity activity;

	LoginTimeoutTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginActivity.exitArmed = false;
		LoginActivity.suppressExitTimer = true;
	}
}
