package com.valrilia.netdialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** DialerReceiver, as the manifest registers it for NEW_OUTGOING_CALL. */
@RunWith(RobolectricTestRunner.class)
public class DialerReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550001");

	private String loggedPhone() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("DialerReceiver").get(3).msg;
	}

	@Test
	public void logsTheNumberOfTheIntent() {
		context.sendOrderedBroadcast(call, null);
		assertEquals("phone = 5550001", loggedPhone());
	}

	@Test
	public void logsTheResultDataAnEarlierReceiverSet() {
		context.sendOrderedBroadcast(call, null, null, null, Activity.RESULT_OK, "5550002", null);
		assertEquals("phone = 5550002", loggedPhone());
	}
}
