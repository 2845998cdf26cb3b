package com.valrilia.netdialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Only logs the outgoing call broadcast and the dialed number. It never changes the result data.
 */
public class DialerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		debugOut("arg0: " + context.toString());
		debugOut("arg1: " + intent.toString());
		debugOut("isOrderedBroadcast = " + this.isOrderedBroadcast());

		// The result data holds the number as changed by earlier receivers of an ordered
		// broadcast. When no earlier receiver set it, the intent extra is used instead.
		String phone = this.getResultData();
		if (phone == null) {
			phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}
		debugOut("phone = " + phone);
	}

	private static void debugOut(String str) {
		Log.i("DialerReceiver", str);
	}

}
