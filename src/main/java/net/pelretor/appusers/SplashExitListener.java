package net.pelretor.appusers;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the splash activity when clicked.
 */
class SplashExitListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SplashExitListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
