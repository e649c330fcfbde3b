/*
 * Lets the user edit one value from a settings list and send it back. onCreateView reads the value
 * and its rules from the arguments, fills and selects the field, and opens the keyboard. The Enter
 * listener checks the text. If it passes, the listener shows the list fragment chosen by
 * "fragmentID", and for ids 2, 3 and 5 hands it the new text through changeText. Names and
 * addresses skip the numeric checks.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

public class EditValueFragment extends Fragment {
	View myFragmentView;
	boolean rule=false;
	/**
	 * When true, a decimal part is allowed, but only fractions whose digits form a multiple of
	 * five.
	 */
	boolean allowPoint=false;
	String theMessage;
	/**
	 * Set true at each Enter press; any failed check clears it and nothing sets it back, so one
	 * failure blocks the save even if several messages show.
	 */
	boolean toSave = true;
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 BugSenseHandler.startSession(getActivity());
		 
		   myFragmentView = inflater.inflate(R.layout.edit_value_fragment, container, false );
		   EditText edit =(EditText) myFragmentView.findViewById(R.id.editText_for_numbers); 
		   edit.requestFocus();
		   // The arguments must exist and hold "value", otherwise the reads below throw
		   // NullPointerException.
		   Bundle b = getArguments();
		   rule = b.getBoolean("rule");
		   allowPoint = b.getBoolean("allowPoint");
		   edit.setText(b.getString("value").toString());
		   edit.setSelection(b.getString("value").length());
		   // selectAll overrides the caret set just above, so the first keystroke replaces the
		   // whole old value.
		   edit.selectAll();
		   final int postionToSend = b.getInt("postion");
		   final int fragmentId = b.getInt("fragmentID");
		   final int limit = b.getInt("limit");
		   final Boolean isIP = b.getBoolean("isIp");
		   final Boolean isName = b.getBoolean("isName");
		   
	        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling and then requesting the keyboard for the field opens it as the screen
            // appears.
            imgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
            imgr.showSoftInput(edit, 0);

            
		   
		   // Only names switch to plain text input; numbers and addresses keep the layout's input
		   // type.
		   if(isName){
			   edit.setInputType(InputType.TYPE_CLASS_TEXT);
		   }
		   ((AndroidNavigationTabsActivity) getActivity()).getLastFragment();
		   edit.setOnKeyListener(new OnKeyListener() {          
		       public boolean onKey(View v, int keyCode, KeyEvent event)
		       {
		           // If the key is the "enter" button, once per press
		           if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
		           {
		        	   Log.v("EditText", ((EditText)myFragmentView.findViewById(R.id.editText_for_numbers)).getText().toString());
		        	   EditText editT = (EditText) v;
		        	   Bundle b = new Bundle();
		        	   String value = editT.getText().toString();
		        	   toSave = true;
		        	   // The message uses limit as the maximum, for example "Min.0.0  Max.100"
		        	   // when limit is 100.
		        	   theMessage = "Min.0.0  Max."+limit;
		        	if(isName){	
		        		
		        		toSave = true;
		        	}
		        	else if(isIP){
		        		
		        	}
		        	else{
		        		
			           // With decimals not allowed, any point rejects the value before it is
			           // parsed.
			           if(!allowPoint==true && value.contains(".")){
			        	   Toast.makeText(getActivity(), "Allowing only numbers, without decimal point" , Toast.LENGTH_SHORT).show();
			        	   toSave = false; 
			           }
			           else if(!isNumeric(value)){
			        	   Toast.makeText(getActivity(), "Please enter correct number" , Toast.LENGTH_SHORT).show();
			        	   toSave = false; 
			           }
			           else{
			   
		        	   // For example, 12 fails because 12 % 5 is 2, and 7.5 fails because 7.5 % 5
		        	   // is 2.5, while 15 passes.
		        	   if(rule==true && Double.parseDouble(value)%5!=0){
			        	   theMessage="Only numbers divisible by five";
			        	   Toast.makeText(getActivity(), theMessage, Toast.LENGTH_SHORT).show();
			        	   toSave = false;
		        	   }

		        	   // The limit applies here only when rule and allowPoint are both false; with
		        	   // rule set and no decimals, no limit check runs.
		        	   if((allowPoint==false && Double.parseDouble(value)>limit) && rule==false){
			        	   Toast.makeText(getActivity(), theMessage, Toast.LENGTH_SHORT).show();
			        	   toSave = false;
		        	   }
		        	   if(allowPoint==true){;
			        	   if(value.contains(".")){
			        		   value.split(".");
			        		   String numberD = String.valueOf(value);
			        		   // Keeps the digits after the first point: "2.5" gives "5" and
			        		   // passes, "2.3" gives "3" and fails, and "2.25" gives "25" and
			        		   // passes.
			        		   numberD = (numberD.substring(numberD.indexOf(".")));
			        		   numberD = numberD.substring(1);
			        		   if(numberD.length() > 0 && Integer.parseInt(numberD)%5!=0 && Integer.parseInt(numberD)!=0){
				        		   Toast.makeText(getActivity(), "please enter only : 1 1.5 2 2.5 ...", Toast.LENGTH_SHORT).show();
					        	   toSave = false;
			        		   }
			        	   }
			        	   // With decimals allowed, the limit is checked whether or not rule is
			        	   // set.
			        	   if(Double.parseDouble(value)>limit){
				        	   Toast.makeText(getActivity(), theMessage, Toast.LENGTH_SHORT).show();
				        	   toSave = false;
			        	   }
		        	   }
		        	  }
			             
		        	 }
		        	   // The raw field text is sent, not the parsed number, so "07" arrives as
		        	   // "07".
		        	   if(toSave==true){
		        		   b.putString("valueToChange", editT.getText().toString());
		        		   b.putInt("postionToChange", postionToSend);
		        		   Fragment fragment = null;
		        		 
		        		   // Ids 1 and 4 only show the previous fragment, without passing the new
		        		   // value.
		        		   if(fragmentId ==1){
					        	  fragment = ((AndroidNavigationTabsActivity) getActivity()).getBeforeLastFragment();
					           }
					           else if(fragmentId ==2){
					        	   // The previous fragment is shown and updated through
					        	   // changeText. If it is not the expected list type, the cast
					        	   // throws, the catch swallows it and no text changes.
					        	   fragment = ((AndroidNavigationTabsActivity) getActivity()).getBeforeLastFragment();
					        	   ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
					        	   try{
					        	   ((CommConfig_ListView) fragment).changeText(postionToSend, editT.getText().toString(),getActivity());
					        	   }
					        	   catch(Exception e)
					        	   {
					        		   
					        	   }
					         		 // After the update, a newly created list instance replaces
					         		 // it, and that instance is what showFragment receives below.
					         		 fragment = new CommConfig_ListView();
					         ((AndroidNavigationTabsActivity) getActivity()).removeOnLastFragment();
					           }
					           else if(fragmentId==3){
					        	   
					               fragment = ((AndroidNavigationTabsActivity) getActivity()).getBeforeLastFragment();
					               ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
					        	   try{
					        	   ((GPRS_Config_ListView) fragment).changeText(postionToSend, editT.getText().toString(),getActivity());
					        	   }
					        	   catch(Exception e)
					        	   {
					        		   
					        	   }
					         		 fragment = new GPRS_Config_ListView();
					         ((AndroidNavigationTabsActivity) getActivity()).removeOnLastFragment();
					           }
					           else if(fragmentId==4){
					        	   fragment = ((AndroidNavigationTabsActivity) getActivity()).getBeforeLastFragment();
					           }
					           else if(fragmentId==5){
					        	   fragment = ((AndroidNavigationTabsActivity) getActivity()).getBeforeLastFragment();
					        	   ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
					        	   try{
					        	   ((SensorDefinitions_Sensors_Config_ListView) fragment).changeText(postionToSend, editT.getText().toString(),getActivity());
					        	   }
					        	   catch(Exception e)
					        	   {
					        		   
					        	   }
					         		 fragment = new SensorDefinitions_Sensors_Config_ListView();
					         ((AndroidNavigationTabsActivity) getActivity()).removeOnLastFragmentNew();
					           }

		        		   ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
					        }
		           }
		           // Returning false leaves the key unconsumed, so the EditText still applies its
		           // own handling of the key.
		           return false;
		       }

		   });
		
		   return myFragmentView;
	   }
	 
	   /**
	    * Any string Double.parseDouble accepts counts as numeric, so "-3", " 4 " and "1e3" all
	    * pass.
	    */
	   public static boolean isNumeric(String str)
	   {
	     try
		   {
	       double d = Double.parseDouble(str);
	     }
	     catch(NumberFormatException nfe) 
	     {
	       return false;
	     }
	     return true;
	   }
	 
	   @Override
	   public void onDestroyView() {
	       super.onDestroyView();
	   }
	 
	   @Override
	   public void onDetach() {
	       super.onDetach();
	   }
	 
	   @Override
	   public void onPause() {
	       super.onPause();
	   }
	 
	   @Override
	   public void onStop() {
	       super.onStop();
	   }
	   
	   public void myOnKeyDown(int keyCode)
	   {
		   
		 
	   }
	   
	   
	  

}
