/*
 * Keeps one process-wide phone number in a static field, initially empty.
 */
package com.valrilia.netdialer;

public class aranantel 
{
	private static String telno="";

	public static String getTelno() {
		return telno;
	} 

	public static void setTelno(String telno) {
		aranantel.telno = telno;
	}

	

	
        


}
