/*
 * Binds a list of callog_obj entries to rows of the callog_detay layout. getView reuses a recycled
 * row when one is given, otherwise inflates a new one. It then fills the name, number and date
 * text, a 120 by 120 photo, and a direction icon chosen from the entry's int code. Any exception
 * while binding is swallowed, and the row is still returned, possibly partly filled or null.
 */
package com.valrilia.netdialer;

import android.content.Context;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class list_adabter extends ArrayAdapter<callog_obj>
{

    private List<callog_obj> mData;
    private Context _context;

    public list_adabter(Context context, List<callog_obj> items)
    {
        // getItem reads from the list passed to super; mData keeps the same reference but getView
        // never reads it.
        super(context, R.layout.callog_detay, items);
        this.mData = items;
        this._context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        try
        {

            final callog_obj log = getItem(position);
            // Passing false for attachToRoot lets the list attach the row itself. Every view below
            // is rewritten on each bind, so a recycled row keeps nothing from its previous entry.
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.callog_detay, parent, false);
            }
            
            
            TextView name_val=row.findViewById(R.id.callog_name);
            name_val.setText(log.getName());
            
            TextView tel_val=row.findViewById(R.id.callog_tel);
            tel_val.setText(log.getTelno());
            
            TextView date_val=row.findViewById(R.id.callog_date);
            date_val.setText(log.getDate());
            
           ImageView res=row.findViewById(R.id.callog_photo);
           // Without a picture the row shows the layout's placeholder, not a recycled row's image.
           if(log.getResim()!=null)
           {
        	   res.setImageDrawable(log.getResim().getDrawable());
           }
           else
           {
        	   res.setImageResource(R.drawable.photo_placeholder_unknown);
           }
           
           // Params are replaced on every bind, fixing the photo at 120 by 120 pixels and assuming
           // its parent is a LinearLayout.
           LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(120, 120);
           res.setLayoutParams(parms);
          
           ImageView yon_res=row.findViewById(R.id.callog_yon);
           // An entry whose code was never set keeps the int default 0 and, like INCOMING_TYPE,
           // shows the incoming icon.
           switch(log.getYon()) {
           case 0 : {
        	   yon_res.setImageResource(R.drawable.sym_call_incoming);
               break;
           }
           case CallLog.Calls.INCOMING_TYPE : {
        	   yon_res.setImageResource(R.drawable.sym_call_incoming);
               break;
           }
           case CallLog.Calls.OUTGOING_TYPE : {
        	   yon_res.setImageResource(R.drawable.sym_call_outgoing);
               break;
           }
           case CallLog.Calls.MISSED_TYPE : {
        	   yon_res.setImageResource(R.drawable.sym_call_missed);
               break;
           }
           // Other types log and show the layout's own icon.
           default : {
        	   Log.d("log", String.valueOf(log.getYon())); 
        	   yon_res.setImageResource(R.drawable.ic_call_other);
        	   break;
           }
           
           }
           
         

           }
        catch (Exception ex)
        {
        }
       
        return row;
    }


  

}
