package com.valrilia.netdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import stubs.DeviceProviders;

/** The dial screen's jobs, run from MainActivity with the stand-in providers of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private ContentResolver resolver;
	private EditText field;
	private ListView list;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		aranantel.setTelno("");
		DeviceProviders.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		DeviceProviders.fill(resolver, "call,5550002,3000,,2", "call,1234,60,,2", "call,5550004,20,,0",
				"call,5550003,10,,3", "call,5550001,0,Ayse,1", "contact,Ayse,5550001,stubs/photo.png",
				"contact,Bora,,");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		field = activity.findViewById(R.id.phonenumber);
		list = activity.findViewById(R.id.listView1);
		prefs = activity.getSharedPreferences("netdailer", 0);
	}

	/** The listener's timer (one second after each idle state) must not reach the next test. */
	@After
	public void waitForTimers() throws InterruptedException {
		Thread.sleep(1500);
	}

	private void press(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	private String row(int position, int viewId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	private String numbers() {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			all.append(row(i, R.id.callog_tel)).append(' ');
		}
		return all.toString().trim();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void opensWithEmptyFieldKeypadAndNewestCallsFirst() {
		assertEquals("", field.getText().toString());
		assertEquals(0, field.getInputType());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.keypad).getVisibility());
		assertEquals("5550001 5550003 5550004 1234 5550002", numbers());
	}

	@Test
	public void keysTypeAtTheCursorAndOverTheSelection() {
		press(R.id.kayit, R.id.iptal, R.id.yardim, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
				R.id.button8, R.id.button9, R.id.button0, R.id.buttonstar, R.id.buttonpound);
		assertEquals("1234567890*#", field.getText().toString());
		field.setSelection(1, 10);
		press(R.id.button5);
		assertEquals("15*#", field.getText().toString());
		field.setSelection(0);
		press(R.id.button0);
		assertEquals("015*#", field.getText().toString());
		assertEquals(1, field.getSelectionStart());
	}

	@Test
	public void deleteRemovesBeforeTheCursorOrTheSelectionAndNothingAtTheStart() {
		press(R.id.kayit, R.id.iptal, R.id.yardim, R.id.button4);
		field.setSelection(2);
		press(R.id.buttondelete);
		assertEquals("134", field.getText().toString());
		assertEquals(1, field.getSelectionStart());
		field.setSelection(1, 3);
		press(R.id.buttondelete);
		assertEquals("1", field.getText().toString());
		field.setSelection(0);
		press(R.id.buttondelete);
		assertEquals("1", field.getText().toString());
	}

	@Test
	public void keypadHidesOnTheButtonAndScrollAndShowsOnARowTap() {
		View keypad = activity.findViewById(R.id.keypad);
		press(R.id.keypad_hide);
		assertEquals(View.GONE, keypad.getVisibility());
		press(R.id.keypad_hide);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		list.fling(1000);
		assertEquals(View.GONE, keypad.getVisibility());
		press(R.id.button9);
		list.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals("5550003", field.getText().toString());
	}

	@Test
	public void cardNumberDialogShowsSavesAndCancels() {
		prefs.edit().putString("dilerpass", "1234").commit();
		press(R.id.buttonsettings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText card = dialog.findViewById(R.id.hellosifre);
		assertEquals("Hello Card", shadowOf(dialog).getTitle());
		assertEquals("1234", card.getText().toString());
		card.setText("9876");
		dialog.findViewById(R.id.kayit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("9876", prefs.getString("dilerpass", null));

		press(R.id.buttonsettings);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.hellosifre)).setText("1111");
		dialog.findViewById(R.id.iptal).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("9876", prefs.getString("dilerpass", null));

		dialog_sifre unset = new dialog_sifre(activity);
		unset.setContentView(R.layout.dialog_sifre);
		((EditText) unset.findViewById(R.id.hellosifre)).setText("4321");
		assertEquals("4321", unset.getsifre());
	}

	@Test
	public void callGoesOutThroughTheCardNumberOnlyWithBothSet() {
		ShadowActivity shadow = shadowOf(activity);
		press(R.id.button5, R.id.button5, R.id.button0, R.id.buttoncall);
		assertNull(shadow.getNextStartedActivity());

		prefs.edit().putString("dilerpass", "1234").commit();
		press(R.id.buttoncall);
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1234,550#", call.getData().toString());
		assertEquals("550", aranantel.getTelno());

		press(R.id.buttondelete, R.id.buttondelete, R.id.buttondelete, R.id.buttoncall);
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void pickedContactPutsItsFirstNumberOrClearsTheField() {
		ContentValues second = new ContentValues();
		second.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 1);
		second.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550009");
		resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, second);
		press(R.id.contact_btn);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

		Uri ayse = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ayse));
		assertEquals("5550001", field.getText().toString());
		Uri bora = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(bora));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void rowsShowNameTimeDirectionAndPhoto() throws InterruptedException {
		waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				if (((callog_obj) list.getItemAtPosition(i)).getResim() == null) return false;
			}
			return true;
		});
		assertEquals("Ayse", row(0, R.id.callog_name));
		assertEquals("5550003", row(1, R.id.callog_name));
		assertTrue(row(0, R.id.callog_date).matches("\\d\\d:\\d\\d"));
		assertTrue(row(4, R.id.callog_date).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
		int[] icons = {R.drawable.sym_call_incoming, R.drawable.sym_call_missed, R.drawable.sym_call_incoming,
				R.drawable.sym_call_outgoing};
		for (int i = 0; i < icons.length; i++) {
			ImageView direction = list.getAdapter().getView(i, null, list).findViewById(R.id.callog_yon);
			assertEquals(icons[i], shadowOf(direction.getDrawable()).getCreatedFromResId());
		}
		assertEquals(48, photoWidth(0));
		assertEquals(64, photoWidth(1));
		View recycled = list.getAdapter().getView(0, null, list);
		((callog_obj) list.getItemAtPosition(1)).setResim(null);
		ImageView photo = list.getAdapter().getView(1, recycled, list).findViewById(R.id.callog_photo);
		assertEquals(R.drawable.photo_placeholder_unknown, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	private int photoWidth(int position) {
		ImageView photo = list.getAdapter().getView(position, null, list).findViewById(R.id.callog_photo);
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void afterACallTheNewestCardRowCarriesTheDialedNumberAndName() throws Exception {
		press(R.id.buttonsettings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.hellosifre)).setText("1234");
		dialog.findViewById(R.id.kayit).performClick();
		press(R.id.button5, R.id.button5, R.id.button5, R.id.button0, R.id.button0, R.id.button0, R.id.kayit,
				R.id.buttoncall);
		DeviceProviders.fill(resolver, "call,1234,0,,2");
		endCall();
		waitFor(() -> list.getCount() == 6 && row(0, R.id.callog_tel).equals("5550001"));
		assertEquals("Ayse", row(0, R.id.callog_name));
		assertEquals("1234", row(4, R.id.callog_tel));
		assertEquals("", aranantel.getTelno());
	}

	@Test
	public void withNoDialedNumberTheRowStaysAndTheListReloads() throws Exception {
		prefs.edit().putString("dilerpass", "1234").commit();
		DeviceProviders.fill(resolver, "call,1234,0,,2");
		endCall();
		waitFor(() -> list.getCount() == 6);
		assertEquals("1234", row(0, R.id.callog_tel));
	}

	private void endCall() {
		TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}
}
