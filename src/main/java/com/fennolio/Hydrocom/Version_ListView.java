/*
 * Shows up to seven version and network fields taken from the hosting activity's status reply.
 * onCreateView reads the DemoMode preference and the reply, adds a header row and fills the
 * adapter through getTempDataProgram. update fetches the reply again and rebuilds the adapter. In
 * live mode, a group of rows is filled only when its bit is set in the reply's bitmap. In demo
 * mode, or when there is no reply, fixed sample values fill every row.
 */
package com.fennolio.Hydrocom;

import adapters.ProgramAdapter;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class Version_ListView extends Fragment{


	public ProgramAdapter adapter;
	ArrayList<String> values;
	ListView listviewProg;
	public static TCPCommands m_TCPCommand;
	Boolean demoMode;
	SharedPreferences mSharedPreference1;
	
	private StatusReplyClass statusReply;
	
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			BugSenseHandler.startSession(getActivity());
			 View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);   
		     listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		     
		     mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
			 demoMode=mSharedPreference1.getBoolean("DemoMode", false);
		     
		     //Listview Header-------------------------------------
		        final View v = inflater.inflate(R.layout.listview_header, listviewProg, false); 
		        
		        TextView tv2 = (TextView)v.findViewById(R.id.tv_lst_header);
		        // Must be fetched before getTempDataProgram runs below, because that method picks
		        // live or sample rows by whether this is null.
		        statusReply = ((AndroidNavigationTabsActivity) getActivity()).getStatusReply();
		        tv2.setText("Version");
		       
		        listviewProg.addHeaderView(v);
	       //-----------------------------------------------------------------
		        
			     adapter = new ProgramAdapter(getActivity(), R.layout.program_row, getTempDataProgram(values));		    
			     listviewProg.setAdapter(adapter);  	
		   	 
			     TextView tv = new TextView(getActivity());
				 TextView tv1 = new TextView(getActivity());
			     tv.setText("Flush List");
			     tv1.setText("Progrm List");
			  
			     listviewProg.setClickable(true);
	    
	     
	     getActivity().getActionBar().setTitle("Version"); 
	     getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back); 
	        return myFragmentView;
	    }
	
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Saves only a fixed tag under "name". The rows themselves are rebuilt from the activity
	  // whenever onCreateView runs.
	  savedInstanceState.putString("name", "Info");
	  super.onSaveInstanceState(savedInstanceState);
	 }
	 
	 /**
	  * The argument is never read. In live mode, any slot whose bitmap group is clear stays null.
	  * For example, bitmap 1 fills indices 0 to 2 and leaves 3 to 6 null for the adapter.
	  */
	 public Program[] getTempDataProgram(ArrayList<String> val)
	 {
		 Program progs[] =new Program[7];
		 
		if (demoMode==false && statusReply!=null)
		{
		 
			 // A new TCPCommands is created on every live call and stored in the shared static
			 // field. Here it is used only to convert the RSSI byte.
			 m_TCPCommand=new TCPCommands();
			 
			 // bit 1: versions
			 if((statusReply.bitmap & 1) != 0)
			 {
				// Versions are joined as major.minor, so major 2 with minor 0 shows "2.0".
				progs[0]=new Program("Ver Aqua",statusReply.ver_aqua_major+"."+statusReply.ver_aqua_minor);
				progs[1]=new Program("Ver Hardware",statusReply.ver_hw_major+"."+statusReply.ver_hw_minor);
				progs[2]=new Program("Ver Modem", statusReply.ver_modem_major+"."+statusReply.ver_modem_minor);
			 }
			 // bit 2: network data
			 if((statusReply.bitmap & 2) != 0)
			 {
				progs[3]=new Program("RSSI", Short.toString(m_TCPCommand.byteToPositiveShort(statusReply.rssi)));
				progs[4]=new Program("Cell ID",Integer.toString(statusReply.cellID));
				progs[5]=new Program("SIM ID", statusReply.sim_id);
			 }
			 // bit 8: IMEI
			 if((statusReply.bitmap & 8) != 0)
			 {
				progs[6]=new Program("IMEI", statusReply.imei); 
			 }
			
		 }
		 else
		 {

			// The sample branch fills all seven slots, so the adapter gets no null rows in demo
			// mode.
			progs[0]=new Program("Ver Aqua","2.0");
			progs[1]=new Program("Ver Hardware","1.2");
			progs[2]=new Program("Ver Modem","1.7");
	
			progs[3]=new Program("RSSI","0");
			progs[4]=new Program("Cell ID","10.32");
			progs[5]=new Program("SIM ID", "23423634234");
			progs[6]=new Program("IMEI", "E2RT420FF3421123");
			
		 }
		
		 
		 
		 return progs;
	 }
	 
	 /**
	  * Reuses the demoMode read in onCreateView and needs listviewProg to be set, so call it only
	  * after the view exists.
	  */
	 public void update()
	   {
	    	statusReply = ((AndroidNavigationTabsActivity) getActivity()).getStatusReply();
			adapter = new ProgramAdapter(getActivity(), R.layout.program_row, getTempDataProgram(values));
		    listviewProg.setAdapter(adapter);
	    	
		    adapter.notifyDataSetChanged();  
	   }
	
}
