package com.valrilia.netdialer;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public class dialog_sifre extends Dialog 
{

	
	Context con;
	EditText hellosifre;
	/**
	 * The view lookup runs before any content view is set, so hellosifre may be null here;
	 * getsifre and setsifre look it up again.
	 */
	public dialog_sifre(Context context) {
		super(context);
        con=context;
        hellosifre=findViewById(R.id.hellosifre);
	}


	public String getsifre()
	{
		if(hellosifre==null)
		{
			hellosifre=findViewById(R.id.hellosifre);	
		}
		return hellosifre.getText().toString();
	}
	
	public void setsifre(String val)
	{
		if(hellosifre==null)
		{
			hellosifre=findViewById(R.id.hellosifre);	
		}
		
		hellosifre.setText(val);
	}
	
	public void kapat()
	{
		this.dismiss();
	}
	
	/**
	 * Looked up on every call, so null until the dialog layout holds R.id.kayit.
	 */
	public Button getYukle()
	{
		return findViewById(R.id.kayit);
	}
	public Button getKapat()
	{
		return findViewById(R.id.iptal);
	}
	
	

}
