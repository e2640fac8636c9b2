/*
 * Dialog button listener that dismisses its dialog whichever button was pressed.
 */
package net.pelretor.appusers;

import android.content.DialogInterface;

import com.melrelin.vdp.DescriptionActivity;

class DescriptionDismissListener implements DialogInterface.OnClickListener {
	final DescriptionActivity activity;

	DescriptionDismissListener(DescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
