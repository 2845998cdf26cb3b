/*
 * Plain holder for one call-log entry (number, date text, name, an optional image view and an int
 * code), read by list_adabter when filling a row.
 */
package com.valrilia.netdialer;

import android.widget.ImageView;

public class callog_obj 
{
	String telno;
	String date;
	String name;
	ImageView resim;
	/**
	 * list_adabter compares this with CallLog.Calls type codes, and 0 shows as incoming.
	 */
	int yon;
	public String getTelno() {
		return telno;
	}
	public String getDate() {
		return date;
	}
	public String getName() {
		return name;
	}
	public ImageView getResim() {
		return resim;
	}
	public int getYon() {
		return yon;
	}
	public void setTelno(String telno) {
		this.telno = telno;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setResim(ImageView resim) {
		this.resim = resim;
	}
	public void setYon(int yon) {
		this.yon = yon;
	}
	
}
