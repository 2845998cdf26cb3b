package com.valrilia.netdialer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for call state changes and, when the line goes idle, rewrites the newest call log entry
 * so it shows the number the user dialed.
 */
public class CustomPhoneStateListener extends PhoneStateListener {
	Context context;
	private SharedPreferences mPrefs;
	public CustomPhoneStateListener(Context _context) {
		context=_context;
		  // Same preferences file as MainActivity, so both read the same "dilerpass" value.
		  mPrefs=context.getSharedPreferences(MainActivity.PREFS,Context.MODE_PRIVATE);
		  
		 
	}

	 @SuppressLint("NewApi")
	public String getContactDisplayNameByNumber(String number, Context _context) {
	    // The number is URI-encoded because characters such as '#' or '/' would otherwise break
	    // the lookup path.
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    String name = "";
	 
	   ContentResolver contentResolver = _context.getContentResolver();
	    
	    Cursor contactLookup = contentResolver.query(uri, new String[] {BaseColumns._ID,
	            ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
	 
	    try {
	        // An empty or null cursor leaves name as "", which is replaced by the number below.
	        if (contactLookup != null && contactLookup.getCount() > 0) {
	            contactLookup.moveToNext();
	            name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
	        }
	    } finally {
	        if (contactLookup != null) {
	            contactLookup.close();
	        }
	    }
	    // This is a reference comparison, so it only matches the literal "" assigned above, not
	    // every empty string.
	    if (name == "")
	    { name= number;}
	    return name;
	}
	 public void deletenumber()	
		{
		   
		    try
		    { 
		    	   // The stored "dilerpass" value is matched against the call log number column,
		    	   // so only entries logged under that value are touched.
		    	   String sifre=mPrefs.getString("dilerpass", ""); 
		        	String[] strNumberOne = new String[] {sifre};
		         Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
		                        CallLog.Calls.NUMBER  + " = ? ", strNumberOne, CallLog.Calls.DATE + " DESC");
		         // The cursor is not checked for null; a null cursor throws here and is swallowed
		         // by the catch below.
		        if (cursor.moveToFirst()) {     
		                        // replace the number of the newest matching call log entry with the dialed number
		                        int idOfRowToUpdate = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
		                         ContentValues values = new ContentValues(); 
		                         
		                         values.put(CallLog.Calls.NUMBER, aranantel.getTelno());
		                         String name = getContactDisplayNameByNumber(aranantel.getTelno(),context); 
		                         values.put(CallLog.Calls.CACHED_NAME, name);
		                         // An empty dialed number skips the update, so the entry keeps the
		                         // stored value as its number.
		                         if(aranantel.getTelno().length()>0)
		                         {
		                        		Log.v("degisiklik","yapildi"+aranantel.getTelno());
		                        		 context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, "_id=?",
		                         		new String[] {String.valueOf(idOfRowToUpdate)});
		                         }
		                       
		                        	Log.v("degisiklik","yapildi");
		                        	// Clearing the number means a later idle event finds nothing
		                        	// to write until a new call sets it again.
		                        	aranantel.setTelno("");
		                        	
		                        
		                          }
		        else
		        {
		        	Log.v("degisiklik","yapilmadi boş");
		        }
		        // The broadcast is sent whether or not a row matched; MainActivity reloads its
		        // list on this action.
		        Intent intent= new Intent(); 
				intent.setAction("callogguncelle");
				context.sendBroadcast(intent);
		                        
		        }catch (Exception ex) { 
		                        ex.printStackTrace(); 
		        } 
		}
	 @Override
	 public void onCallStateChanged(final int state, final String incomingNumber) {
		  super.onCallStateChanged(state, incomingNumber);
		 
		  switch (state) {
		  case TelephonyManager.CALL_STATE_IDLE:
			   // The first run comes one second after the idle state. The task cancels its own
			   // timer, so it runs once in practice despite the fixed-rate schedule.
			   final Timer timer = new Timer();
			    TimerTask task = new TimerTask() {
			        public void run() { 
			        	Log.v("degisiklik","timer");
			        // This runs on the timer thread, not the main thread.
			        deletenumber();
			        timer.cancel(); 
		            
			        }
			    };
			    timer.scheduleAtFixedRate(task, 1000, 1000);
			  Log.v("degisiklik","Phone state Idle" + incomingNumber);
		   break;
		  case TelephonyManager.CALL_STATE_OFFHOOK:
			  Log.v("degisiklik","Phone state Off hook" + incomingNumber);
		   break;
		  case TelephonyManager.CALL_STATE_RINGING:
			  Log.v("degisiklik","Phone state Ringing" + incomingNumber);
		   break;
		  default:
			  Log.v("degisiklik","durum" + Integer.toString(state) + incomingNumber);
		  }
		 }

}
