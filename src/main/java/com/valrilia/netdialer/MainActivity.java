package com.valrilia.netdialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Dial pad plus call log list. A call goes out as the stored value, a comma, the typed number and
 * '#', and the list reloads when the listener broadcasts "callogguncelle".
 */
public class MainActivity extends Activity implements View.OnClickListener {
	public static final String PREFS = "netdailer";
	private static SharedPreferences mPrefs;
	private int mVibrationLength = 50;
	private final static HashMap<Integer, Character> mDisplayMap = new HashMap<Integer, Character>();
	private ViewHolder mViewHolder;
	ListView liste;
	List<callog_obj> data;
	dialog_sifre diac;
	Context con;
	TableLayout keypad;
	/**
	 * Fields start when the holder is built, so it must be created after setContentView or every
	 * view is null.
	 */
	private class ViewHolder {
		public final EditText phoneNumber = findViewById(R.id.phonenumber);
		
		public final ImageButton button0 = findViewById(R.id.button0);
		/**
		 * The ids kayit, iptal and yardim stand for the 1, 2 and 3 keys, as the display map and
		 * switch below show.
		 */
		public final ImageButton button1 = findViewById(R.id.kayit);
		public final ImageButton button2 = findViewById(R.id.iptal);
		public final ImageButton button3 = findViewById(R.id.yardim);
		public final ImageButton button4 = findViewById(R.id.button4);
		public final ImageButton button5 = findViewById(R.id.button5);
		public final ImageButton button6 = findViewById(R.id.button6);
		public final ImageButton button7 = findViewById(R.id.button7);
		public final ImageButton button8 = findViewById(R.id.button8);
		public final ImageButton button9 = findViewById(R.id.button9);
		
		public final ImageButton buttonDelete = findViewById(R.id.buttondelete);
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mViewHolder = new ViewHolder();
		con=this;
		mPrefs=getSharedPreferences(PREFS,MODE_PRIVATE);
		// TYPE_NULL keeps the soft keyboard from appearing; digits come only from the on-screen
		// keypad.
		mViewHolder.phoneNumber.setInputType(InputType.TYPE_NULL);
		mViewHolder.phoneNumber.requestFocus();
		// The String overload replaces the whole text, here with an empty value.
		onCharacterPressed("");

		// initial liste
		data =new ArrayList<callog_obj>();
		
				// This must run before the listeners below, because it is what assigns liste.
				listeyi_guncelle();

	    registerReceiver(haberci, new IntentFilter("callogguncelle")); 
	    ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new CustomPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
	    
	    // Loads photos for the rows already in data; rows added by a later reload get no photo
	    // from this task.
	    resim_yukle task=new resim_yukle();
		task.execute((Void[]) null);
		liste.setOnScrollListener(new AbsListView.OnScrollListener() {

	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	// Any scroll change hides the keypad; tapping a row shows it again.
	        	keypad = findViewById(R.id.keypad);
	    		keypad.setVisibility(View.GONE);

	        }

	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int 
	                visibleItemCount, int totalItemCount) {

	        }

	});   
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         @Override
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	 keypad = findViewById(R.id.keypad);
	     		keypad.setVisibility(View.VISIBLE);
	             // Tapping a row replaces the typed text with that row's number.
	             onCharacterPressed(data.get(position).getTelno());
	                  
	          }
	            });
	

		mDisplayMap.put(R.id.kayit, '1');
		mDisplayMap.put(R.id.iptal, '2');
		mDisplayMap.put(R.id.yardim, '3');
		mDisplayMap.put(R.id.button4, '4');
		mDisplayMap.put(R.id.button5, '5');
		mDisplayMap.put(R.id.button6, '6');
		mDisplayMap.put(R.id.button7, '7');
		mDisplayMap.put(R.id.button8, '8');
		mDisplayMap.put(R.id.button9, '9');
		mDisplayMap.put(R.id.button0, '0');
		// buttonpound and buttonstar must exist in the layout, or findViewById returns null and
		// setOnClickListener throws.
		mDisplayMap.put(R.id.buttonpound, '#');
		mDisplayMap.put(R.id.buttonstar, '*');

		// Only ids in this map get this activity as a click handler. The other ids in onClick must
		// be wired up elsewhere, such as in the layout.
		for (final Integer id : mDisplayMap.keySet()) {
			final View v = findViewById(id);
			v.setOnClickListener(this);
		}
	}
	public void listeyi_guncelle()
	{
		String[] projection = { CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.CACHED_NAME,CallLog.Calls
				.TYPE
				};
		Uri calls = CallLog.Calls.CONTENT_URI;
		Cursor managedCursor;
		// managedQuery ties the cursor's life to the activity.
		managedCursor = managedQuery(calls, projection, null, null, "date DESC");
		getColumnData(managedCursor);
		list_adabter adapter = new list_adabter(this,  data);
		liste = findViewById(R.id.listView1);
		liste.setAdapter(adapter);	
	}
	/**
	 * Compares day, month and year as formatted strings in the default time zone. Two times on the
	 * same calendar day match whatever their hours.
	 */
	public boolean istoday(Timestamp zaman)
	{
		boolean sonuc=false;
		Date date1 = new Date(zaman.getTime());
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd.MM.yyyy"); 
		Date date2 = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter2 = new SimpleDateFormat("dd.MM.yyyy"); 
		String tarih1 = formatter1.format(date1);
		String tarih2= formatter2.format(date2);
		if (tarih1.equals(tarih2))
		{
			sonuc=true;
		}
		return sonuc;
	}
	 public Bitmap getPhoto(String phoneNumber)
	    {
		 try
		 { 
		 Uri phoneUri= Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    	 ContentResolver cr= getContentResolver();
	    	 Cursor contact= cr.query(phoneUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
	    	
	    		// A null cursor throws here and falls into the catch, which returns the
	    		// placeholder.
	    		if (contact.moveToFirst())  {
	    		  long userId=contact.getLong(contact.getColumnIndex(ContactsContract.PhoneLookup._ID));
	    	    Uri photoUri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
	    	    if (photoUri!=null) { 
	    	InputStream input = ContactsContract.Contacts.
	    	             openContactPhotoInputStream(cr, photoUri);
	    	if (input != null) 
	    	    return BitmapFactory.decodeStream(input);   
	    	return BitmapFactory.decodeResource(getResources(), R.drawable.photo_placeholder_unknown);
	    	}
	    	else
	    	{     
	    	return BitmapFactory.decodeResource(getResources(), R.drawable.photo_placeholder_unknown);
	    	}}
		 }
		 catch (Exception  ex)
		 {
			 return BitmapFactory.decodeResource(getResources(), R.drawable.photo_placeholder_unknown); 
		 }
	    	return BitmapFactory.decodeResource(getResources(), R.drawable.photo_placeholder_unknown); 
	    	
	    }

	private void getColumnData(Cursor cur){
	    data.clear();
		// An empty log leaves data empty, which gives an empty list.
		if (cur.moveToFirst()) {
	           String phoneNumber; 
	           String namedeg; 
	           int phoneColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
	           int datecolumn= cur.getColumnIndex(CallLog.Calls.DATE);
	           int namecolumn= cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
	           int typecolumn=cur.getColumnIndex(CallLog.Calls.TYPE);
	           do {
	                 phoneNumber = cur.getString(phoneColumn);
	                 namedeg= cur.getString(namecolumn);
	                 // A missing cached name shows the number instead.
	                 if (namedeg==null)
	                 {
	                	 namedeg=phoneNumber;
	                 }
	                 // The date column holds epoch milliseconds. Calls from today show "HH:mm",
	                 // for example "14:05", and older ones show "dd.MM HH:mm", for example "03.07
	                 // 14:05".
	                 Timestamp stamp = new Timestamp(cur.getLong(datecolumn));
					 Date date1 = new Date(stamp.getTime());
					 String smdate = "";
					  SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm"); 
					  if (istoday(stamp)==false)
					  {
						  formatter1 = new SimpleDateFormat("dd.MM HH:mm");
					  }
					  smdate = formatter1.format(date1);
					  callog_obj log =new callog_obj();
	              
	                 
	                 log.setTelno(phoneNumber);
	                 log.setDate(smdate);
	                 log.setName(namedeg);
	                 log.setYon(cur.getInt(typecolumn));
	                 data.add(log);
	                 } while (cur.moveToNext());
	             }
	}
	@Override
	public void onClick(final View v) {
		// Vibrate the handset when a button is clicked
		final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Vibration runs on its own thread, so a click never waits on it.
		final Thread vibThread = new Thread() {

			@Override

			public void run() {
				vibrator.vibrate(mVibrationLength);

			}

		};
		
		vibThread.start();

		switch (v.getId()) {
		case R.id.keypad_hide:
			 keypad = findViewById(R.id.keypad);
			
			if (keypad.getVisibility()==View.GONE)
	        {
	        	 keypad.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	 keypad.setVisibility(View.GONE);
	        }
			break;
		case R.id.buttoncall:
		
			String sifre=mPrefs.getString("dilerpass", "");
			// Dials only when both the typed number and the stored value are non-empty, giving for
			// example "tel:<stored>,5551234#". The comma makes the dialer pause before sending the
			// rest.
			if (!"".equals(mViewHolder.phoneNumber.getText().toString()) && !"".equals(sifre))
			{	Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+sifre+","+mViewHolder.phoneNumber.getText().toString()+"#"));
			
			// Hands the typed number to aranantel so the listener can write it into the call log
			// after the call.
			aranantel.setTelno(mViewHolder.phoneNumber.getText().toString());
			
				startActivity(intent);
			}
			break;
		case R.id.buttonsettings:
			
			diac();
			break;
		case R.id.kayit:
			onCharacterPressed('1');
			break;
		case R.id.iptal:
			onCharacterPressed('2');
			break;
		case R.id.yardim:
			onCharacterPressed('3');
			break;
		case R.id.button4:
			onCharacterPressed('4');
			break;
		case R.id.button5:
			onCharacterPressed('5');
			break;
		case R.id.button6:
			onCharacterPressed('6');
			break;
		case R.id.button7:
			onCharacterPressed('7');
			break;
		case R.id.button8:
			onCharacterPressed('8');
			break;
		case R.id.button9:
			onCharacterPressed('9');
			break;
		case R.id.buttonstar:
			onCharacterPressed('*');
			break;
		case R.id.button0:
			onCharacterPressed('0');
			break;
		case R.id.buttonpound:
			onCharacterPressed('#');
			break;
		case R.id.contact_btn:
			rehberden_sec();
			break;
		case R.id.buttondelete :
			onDeletePressed();
			break;
		default:
			break;
		}

	}
	public void diac()
	{
		diac=new dialog_sifre(this);
		diac.setContentView(R.layout.dialog_sifre);
		diac.setTitle("Hello Card");
		diac.setsifre(mPrefs.getString("dilerpass", ""));
		 Button yukle_basla = diac.getYukle();	        
		 yukle_basla.setOnClickListener(new View.OnClickListener() {	
	         
		        @Override
		        public void onClick(View view) {
		        System.out.println("yukle basla------");
		        String sifre=diac.getsifre();
		 		SharedPreferences.Editor e= mPrefs.edit();
		 	
		 		// commit writes at once, so the value is in place before the dialog closes.
		 		e.putString("dilerpass", sifre); e.commit();
		        diac.kapat();
		        }      
		       });

		 Button yukle_kapat = diac.getKapat();	        
		 yukle_kapat.setOnClickListener(new View.OnClickListener() {	
	         
		        @Override
		        public void onClick(View view) {
		        	diac.kapat();
		        }      
		       });
		

	        	diac.show();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(haberci);
		super.onDestroy();
	}
	/**
	 * Puts the digit in place of the current selection. With no selection it is inserted at the
	 * cursor, which then moves one past the new digit.
	 */
	private void onCharacterPressed(final char digit) {

		final Editable editable = mViewHolder.phoneNumber.getText();
		final int selectionStart = mViewHolder.phoneNumber.getSelectionStart();
		final int selectionEnd = mViewHolder.phoneNumber.getSelectionEnd();

		String currentDial = editable.toString();

		String head = currentDial.subSequence(0, selectionStart).toString();
		String tail = currentDial.subSequence(selectionEnd, currentDial.length())
				.toString();

		currentDial = head + digit + tail;

		mViewHolder.phoneNumber.setText(currentDial);
		mViewHolder.phoneNumber.setSelection(selectionStart + 1);

		// This reads the length after setText, so it is never zero here and the cursor is not
		// hidden.
		if (editable.length() == 0) {
			mViewHolder.phoneNumber.setCursorVisible(false);
		}
	}
	/**
	 * Replaces the whole text with the given string and puts the cursor at its end. The length
	 * check always sees the empty local, so the cursor is always hidden.
	 */
	private void onCharacterPressed(final String digit) {

		String currentDial = "";

		if (currentDial.length() == 0) {
			mViewHolder.phoneNumber.setCursorVisible(false);
		}

		currentDial = digit;

		mViewHolder.phoneNumber.setText(currentDial);
		mViewHolder.phoneNumber.setSelection(digit.length());
	}

	private void onDeletePressed() {

		final Editable editable = mViewHolder.phoneNumber.getText();
		final int selectionStart = mViewHolder.phoneNumber.getSelectionStart();
		final int selectionEnd = mViewHolder.phoneNumber.getSelectionEnd();

		String currentDial = editable.toString();

		String head;
		String tail;

		// With no selection, the character before the cursor is removed; at position 0 nothing
		// happens. A selection is removed and the cursor lands at its start, because selectionEnd
		// - distance equals selectionStart.
		if (selectionStart == selectionEnd) {
			if (selectionStart != 0) {
				head = currentDial.subSequence(0, selectionStart - 1).toString();
				tail = currentDial.subSequence(selectionStart, currentDial.length())
						.toString();

				currentDial = head + tail;

				mViewHolder.phoneNumber.setText(currentDial);
				mViewHolder.phoneNumber.setSelection(selectionStart - 1);

				if (currentDial.length() == 0) {
					mViewHolder.phoneNumber.setCursorVisible(false);
				}
			}
		} else {
			final int distance = selectionEnd - selectionStart;
			head = currentDial.subSequence(0, selectionStart).toString();
			tail = currentDial.subSequence(selectionEnd, currentDial.length())
					.toString();

			currentDial = head + tail;

			mViewHolder.phoneNumber.setText(currentDial);
			mViewHolder.phoneNumber.setSelection(selectionEnd - distance);

			if (currentDial.length() == 0) {
				mViewHolder.phoneNumber.setCursorVisible(false);
			}

		}
	}
	   /**
	    * Loads each row's photo off the main thread. It iterates data, which listeyi_guncelle
	    * clears and refills on the main thread.
	    */
	   class resim_yukle extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
			
				for (int i=0; i<data.size();i++)
				{
					callog_obj obj = data.get(i);
					Bitmap resim= getPhoto(obj.getTelno());
					// Creates views outside the main thread; they are only built here and not
					// attached.
					ImageView res= new ImageView(con);
					res.setImageBitmap(resim);
					obj.setResim(res);
					
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			}
		   
	   }
		@SuppressLint("NewApi")
		public void rehberden_sec()
		{
			 Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		      // Request code 1 is not checked in onActivityResult; any OK result is read as a
		      // contact pick.
		      startActivityForResult(intent, 1);
		     
		}
		@SuppressLint("NewApi")
		@Override
		public void onActivityResult(int reqCode, int resultCode, Intent data) {
		   
		 if (resultCode == Activity.RESULT_OK ) {

		      // This data is the result intent and hides the data field of the activity.
		      Uri contactData = data.getData();
		      Cursor c;
		      String cId ;
		    	  c = managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {  
			          String name  = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); 
			          String telno="";
			          cId= c.getString(c.getColumnIndex(ContactsContract.Contacts._ID)); 
			          String  hasPhone = c.getString(c.getColumnIndex(  ContactsContract.Contacts.HAS_PHONE_NUMBER ));
			            if (Integer.parseInt(hasPhone) > 0 )  {  
			          ContentResolver cr = this.getContentResolver();  
			          Cursor pCur = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,   
			            null,   
			           ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",   
			            new String[] { cId }, null );  

			          while (pCur.moveToNext()) {  
			        
			           telno = pCur.getString(pCur.getColumnIndex( 
			                ContactsContract.CommonDataKinds.Phone.NUMBER)); 
			           if (telno != null && !"".equals(telno)) break;           

			          }  
			         pCur.close();  
			        }  
			            // Called for every picked contact, so a contact without a phone number
			            // clears the typed text.
			            this.onCharacterPressed(telno);
			            }
		 }
		}
	/**
	 * Registered in onCreate and unregistered in onDestroy; the reload runs on the main thread.
	 */
	private final BroadcastReceiver haberci = new BroadcastReceiver() {
	    @Override
	    public void onReceive(final Context context, Intent intent) { 
	 		Log.d("gelensms", "bilgi geldi");
	 		listeyi_guncelle();
	    }
	};
	}
