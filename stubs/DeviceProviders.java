package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the phone's own call-log provider (authority call_log) and contacts provider
 * (authority com.android.contacts), which Robolectric does not have. Each authority gets its own
 * instance over an in-memory SQLite database and answers only from the rows put in: calls, and
 * phone_lookup/<number>, contacts/<id>, contacts/<id>/photo and data/phones.
 */
public class DeviceProviders extends ContentProvider {
	private SQLiteDatabase db;

	public static void register() {
		Robolectric.setupContentProvider(DeviceProviders.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProviders.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Puts in rows given as "call,number,minutes ago,cached name,type" or
	 * "contact,name,number,photo file"; an empty name, number or photo file is left out, and other
	 * lines are passed over.
	 */
	public static void fill(ContentResolver cr, String... lines) throws IOException {
		for (String line : lines) {
			String[] f = line.split(",", -1);
			ContentValues v = new ContentValues();
			if (f[0].equals("call")) {
				v.put(CallLog.Calls.NUMBER, f[1]);
				v.put(CallLog.Calls.DATE, System.currentTimeMillis() - Long.parseLong(f[2]) * 60000);
				if (!f[3].isEmpty()) v.put(CallLog.Calls.CACHED_NAME, f[3]);
				v.put(CallLog.Calls.TYPE, Integer.parseInt(f[4]));
				cr.insert(CallLog.Calls.CONTENT_URI, v);
			} else if (f[0].equals("contact")) {
				v.put(Contacts.DISPLAY_NAME, f[1]);
				if (!f[3].isEmpty()) v.put(Photo.PHOTO, Files.readAllBytes(Paths.get(f[3])));
				long id = ContentUris.parseId(cr.insert(Contacts.CONTENT_URI, v));
				if (!f[2].isEmpty()) {
					v.clear();
					v.put(Phone.CONTACT_ID, id);
					v.put(Phone.NUMBER, f[2]);
					cr.insert(Phone.CONTENT_URI, v);
				}
			}
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT, type INTEGER)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, data15 BLOB)");
		db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
		return true;
	}

	/** calls, contacts and data/phones are tables of their own. */
	private static String table(Uri uri) {
		String first = uri.getPathSegments().get(0);
		return first.equals("data") ? "phones" : first;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String table = table(uri);
		if (table.equals("phone_lookup")) {
			// An empty number leaves no segment behind the path: no contact has it.
			table = "contacts JOIN phones ON contact_id = _id";
			selection = "data1 = ?";
			selectionArgs = new String[] {path.size() > 1 ? path.get(1) : ""};
		} else if (table.equals("contacts")) {
			table = "(SELECT *, EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts)";
			selection = "_id = ?";
			selectionArgs = new String[] {path.get(1)};
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/** Asked when an intent on a content URI is started; no types are kept here. */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
