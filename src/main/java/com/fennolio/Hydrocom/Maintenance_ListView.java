/*
 * Sends one-shot special operations to the connected device from a maintenance screen.
 * onCreateView inflates the layout and reads the DemoMode preference. SendSpecialOperation turns a
 * menu index into a SpecialOperationClass, has TCPCommands encode it with the stored device ID,
 * and hands the bytes to the activity's TCPClient. The static
 * AndroidNavigationTabsActivity.isSaved flag links sending to feedback: it is set before encoding
 * and read by ShowMessage to pick the OK or error toast. Static fields such as m_TCPCommand and
 * myFragmentView are shared by every instance of this fragment.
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
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class Maintenance_ListView extends Fragment {
    AndroidNavigationTabsActivity activity;
    ListView listviewProg;
    ArrayList<String> values;
    ProgramAdapter adapter ;
    public String[][] m_TableViewData = null;
	String[] CommConfig_DemoMode_Data;
    public static String m_SERVERIP = "10.0.0.3"; 
    public static int m_SERVERPORT = 8709;
	/**
	 * m_TCPConnected starts true and m_TCPConnecting false; being static, both hold one
	 * process-wide value rather than one per fragment.
	 */
	public static boolean m_TCPConnected = true;
	public static boolean m_TCPConnecting = false;
	Boolean demoMode;
	static final int DIALOG_GET_STATUS = 100;
	/**
	 * Replaced by a new TCPCommands on every SendSpecialOperation call, so the device ID set on it
	 * belongs only to the request being built; being static, it is also reachable from other
	 * classes.
	 */
	public static TCPCommands m_TCPCommand;
	SharedPreferences mSharedPreference1;
	/**
	 * Static, so the view from the most recent onCreateView replaces any earlier one across all
	 * instances of this fragment.
	 */
	static View myFragmentView;
	String[] CommConfig_demoModeSaved = new String[4];
	/**
	 * Fixed label arrays; each list ends with "UNKNOWN" after its named entries.
	 */
	String[] ModemType_List = new String[] {"TCP", "UDP", "UNKNOWN"};
	String[] ModemMode_List = new String[] { "Normal",
			"Wait SMS ONLINE", "Wait SMS TRY ONCE", "Never Connect", "UNKNOWN"};
	int indexToChange = 0;
	int value = 1000000000;
	int whichSelected = -1;
	/**
	 * Value placed in the chosen accumulation slot by indices 2 and 3; while it stays 0 those
	 * requests carry the same values as indices 0 and 1.
	 */
	int ACCUMULATION = 0x0;

	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState){
	  // Starts a BugSense crash-reporting session for the host activity each time this view is
	  // created.
	  BugSenseHandler.startSession(getActivity()); 
	  // Inflated with attachToRoot false because the framework adds the returned view to the
	  // container itself.
	  myFragmentView =  inflater.inflate(R.layout.manual, container, false);
	  // Activity-scoped private preferences: the file is tied to the host activity, so every
	  // fragment of that activity reads the same DemoMode value.
	  mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
	  demoMode = mSharedPreference1.getBoolean("DemoMode",false);  //Boolean false is a default value
	  return myFragmentView;
	}
	/**
	 * Maps specialOpIndex (0 to 38) to an operation code and its fields. Indices 0-3 give
	 * accumulation (4), 4-10 override tables (5), 11-14 exercise (6), 15-18 and 37-38 valves (7),
	 * 19-22 and 35-36 relays (8), 23-24 buzzer (9), and 25-34 tests (1). Any other index matches
	 * no case, so the request goes out with only what construction left in SpecialOperationClass.
	 */
	private void SendSpecialOperation( int specialOpIndex) {
		        	  	// Set before anything is sent, and cleared only when no device ID is
		        	  	// stored. The toast from ShowMessage therefore reports that a request went
		        	  	// out, not that the device accepted it.
		        	  	AndroidNavigationTabsActivity.isSaved = true;
		               m_TCPCommand = new TCPCommands();
		                // May be null; in that case the whole send block below is skipped.
		                final TCPClient mTcpClient = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
		                {
		                    SpecialOperationClass specialOp = new SpecialOperationClass();
		                    switch(specialOpIndex)
		                    {
		                        // accumulation masks and values
		                        case 0:
		                        {
		                            // Both slots are zeroed and only the mask differs: 1 (bit 0)
		                            // here and 2 (bit 1) for index 1, matching the slot that
		                            // indices 2 and 3 fill with ACCUMULATION.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_ACCUMULATIONS;
		                            specialOp.accum_mask = 1;
		                            specialOp.accum_val[0] = 0;
		                            specialOp.accum_val[1] = 0;
		                            
		                            break;
		                        }
		                        case 1:
		                        {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_ACCUMULATIONS;
		                            specialOp.accum_mask = 2;
		                            specialOp.accum_val[0] = 0;
		                            specialOp.accum_val[1] = 0;
		                            break;
		                        }
		                        case 2:
		                        {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_ACCUMULATIONS;
		                            specialOp.accum_mask = 1;
		                            specialOp.accum_val[0] = ACCUMULATION;
		                            specialOp.accum_val[1] = 0;
		                            break;
		                        }
		                        
		                        case 3:
		                        {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_ACCUMULATIONS;
		                            specialOp.accum_mask = 2;
		                            specialOp.accum_val[0] = 0;
		                            specialOp.accum_val[1] = ACCUMULATION;
		                            break;
		                        }
		                        // override tables: 2 rows of 7 entries
		                        case 4:
		                        {
		                            // Index 4 zeroes all 14 entries; indices 5 to 10 set
		                            // alternating patterns on one or both rows.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for(byte nnn=0;nnn<2;nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                        specialOp.override[nnn][nn] = 0;
		                                }
		                            }
		                            break;
		                        }
		                        // Row 0 gets 1 at odd columns, giving [0,1,0,1,0,1,0]; row 1 stays
		                        // all zeros.
		                        case 5:
		                        {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for(byte nnn=0;nnn<2;nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	if(nnn == 0) {
		                                		if((nn & 1) == 0)
		                                			specialOp.override[nnn][nn] = 0;
		                                		else
		                                			specialOp.override[nnn][nn] = 1;
		                                	}
		                                	else
		                                		specialOp.override[nnn][nn] = 0;
		                                }
		                            }
		                            break;
		                        }
		                        // Inverse pattern on row 0: even columns get 1, giving
		                        // [1,0,1,0,1,0,1]; row 1 is all zeros.
		                        case 6: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for (byte nnn = 0; nnn < 2; nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	 if(nnn == 0) {
		                                		 if((nn & 1) != 0)
		                                			 specialOp.override[nnn][nn] = 0;
		                                		 else
		                                			 specialOp.override[nnn][nn] = 1;
		                                	 }
		                                	 else
		                                		 specialOp.override[nnn][nn] = 0;
		                                }
		                            }
		                            break;
		                        }
		                        // Same as index 5 but on row 1: row 1 is [0,1,0,1,0,1,0] and row 0
		                        // is all zeros.
		                        case 7: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for (byte nnn = 0; nnn < 2; nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	if(nnn == 1) {
		                                		if((nn & 1) == 0)
		                                			specialOp.override[nnn][nn] = 0;
		                                		else
		                                			specialOp.override[nnn][nn] = 1;
		                                	}
		                                	else
		                                		specialOp.override[nnn][nn] = 0;
		                                }
		                            }
		                            break;
		                        }
		                        // Row 1 is [1,0,1,0,1,0,1] and row 0 is all zeros.
		                        case 8: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for (byte nnn = 0; nnn < 2; nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	if(nnn == 1) {
		                                		if((nn & 1) != 0)
		                                			specialOp.override[nnn][nn] = 0;
		                                		else
		                                			specialOp.override[nnn][nn] = 1;
		                                	}
		                                	else
		                                		specialOp.override[nnn][nn] = 0;
		                                }
		                            }
		                            break;
		                        }
		                        // There is no row test here, so both rows get [0,1,0,1,0,1,0].
		                        case 9: {
		                        	specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for (byte nnn = 0; nnn < 2; nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	 if((nn & 1) == 0)
		                                	    specialOp.override[nnn][nn] = 0;
		                                	 else
		                                	    specialOp.override[nnn][nn] = 1;
		                                }
		                            }
		                            break;
		                        }
		                        // Both rows get [1,0,1,0,1,0,1].
		                        case 10: {
		                        	specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES;
		                            for (byte nnn = 0; nnn < 2; nnn++) {
		                                for (byte nn = 0; nn < 7; nn++) {
		                                	 if((nn & 1) != 0)
			                                    specialOp.override[nnn][nn] = 0;
			                                 else
			                                    specialOp.override[nnn][nn] = 1;
		                                }
		                            }
		                            break;
		                        }
		                        // exercise masks
		                        case 11: {
		                            // Mask values run 0 to 3 for indices 11 to 14: no bit, bit 0,
		                            // bit 1, or both low bits set.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_EXERCISE_NOW;
		                            specialOp.exercise_mask = 0;
		                            break;
		                        }
		                        case 12: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_EXERCISE_NOW;
		                            specialOp.exercise_mask = 1;
		                            break;
		                        }
		                        case 13: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_EXERCISE_NOW;
		                            specialOp.exercise_mask = 2;
		                            break;
		                        }
		                        case 14: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_EXERCISE_NOW;
		                            specialOp.exercise_mask = 3;
		                            break;
		                        }
		                        
		                        // switching valves masks
		                        case 15: {
		                            // Masks 0, 5, 10 and 3 are binary 0000, 0101, 1010 and 0011;
		                            // indices 37 and 38 add the single bits 1 and 2.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 0;
		                            break;
		                        }
		                        case 16: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 5;
		                            break;
		                        }
		                        case 17: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 10;
		                            break;
		                        }
		                        
		                        case 18: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 3;
		                            break;
		                        }
		                        // relay masks
		                        case 19: {
		                            // Same mask values as the valve cases: 0, 5, 10 and 3 here,
		                            // with the single bits 1 and 2 coming from indices 35 and 36.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 0;
		                            break;
		                        }
		                        case 20: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 5;
		                            break;
		                        }
		                        case 21: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 10;
		                            break;
		                        }
		                        case 22: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 3;
		                            break;
		                        }
		                        // buzzer on / off
		                        case 23: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_BUZZER;
		                            specialOp.bSoundBuzzer = true;
		                            break;
		                        }
		                        
		                        case 24: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_BUZZER;
		                            specialOp.bSoundBuzzer = false;
		                            break;
		                        }
		                        // test numbers
		                        case 25: {
		                            // test_num is the index minus 25, so indices 25 to 34 send
		                            // tests 0 to 9; for example, index 30 sends test 5.
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
		                            specialOp.test_num = 0;
		                            break;
		                        }
								case 26: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 1;
									break;
								}
								case 27: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 2;
									break;

								}
								case 28: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 3;
									break;
								}
								case 29: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 4;
									break;
								}
								case 30: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 5;

									break;
								}
								case 31: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 6;

									break;

								}
								case 32: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 7;
									break;

								}
								case 33: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 8;
									break;
								}
								case 34: {
									specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_SELF_TEST;
									specialOp.test_num = 9;
									break;
								}


								case 35: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 1;
		                            break;
		                        }
		                        case 36: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS;
		                            specialOp.sw_relays_mask = 2;
		                            break;
		                        }
		                        case 37: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 1;
		                            break;
		                        }
		                        case 38: {
		                            specialOp.operation = SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES;
		                            specialOp.sw_valves_mask = 2;
		                            break;
		                        }
		                    }
		                    
		                    // Without a client the method ends with no bytes sent and no toast,
		                    // and isSaved keeps the true value set at the start.
		                    if(mTcpClient != null) {
		                        // This local shadows the field of the same name and is read
		                        // through the activity's static getActivity, not this fragment's
		                        // getActivity.
		                        SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE);
		                        // deviceID must be stored as a decimal integer string. Otherwise
		                        // nothing is sent and the error toast shows.
		                        try { m_TCPCommand.m_DeviceID = Integer.parseInt( mSharedPreference1.getString("deviceID", "")); }
		                        catch (NumberFormatException e) { AndroidNavigationTabsActivity.isSaved = false; ShowMessage(); return; }
		                        // SendSpecial writes the encoded request into this 384-byte buffer
		                        // and returns how many bytes are valid.
		                        final byte[] msg = new byte[384];
		                        final short numBytes = m_TCPCommand.SendSpecial(msg, specialOp);
		                        
		                        // A length of 0 or less sends nothing and shows no toast.
		                        if(numBytes > 0) {
		                            mTcpClient.sendMessage(msg, numBytes);
		                            ShowMessage();
		                        }
		                        
		                        // Indices 16 and 17 (valve masks 5 and 10) also clear the
		                        // activity's alerts. This runs after the send attempt, whether or
		                        // not any bytes were sent.
		                        if(   (specialOpIndex == 16) || (specialOpIndex == 17)   ) {
		                            ((AndroidNavigationTabsActivity)getActivity()).clearAlerts();
		                        }
		                        //TODO: need  to check if special was succeeded, otherwise isSaved should be set to false
		                    }
		                }
		    }
		    
		
		/**
		 * Shows the given text in a long toast on the fragment's current activity.
		 */
		private void ShowTextMessage(final String message) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		
	    //******************show whether the changes were applied**************
		private void ShowMessage() {
		      // Reads the static flag, so callers must set isSaved first; SendSpecialOperation
		      // sets it true before sending and false on a bad device ID.
		      if(AndroidNavigationTabsActivity.isSaved)
		    	 ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
		      else
		    	 ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
		}
		
}
