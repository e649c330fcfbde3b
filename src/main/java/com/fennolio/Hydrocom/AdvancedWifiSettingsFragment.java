/*
 * Dialog for editing communication enable flags: modem and Ethernet checkboxes plus a choice
 * between two Wi-Fi modes. The caller passes a ConfigComClass through setComConfig and a listener
 * through setListener before the dialog is shown. onCreateView wires the views, then init copies
 * the config's Enables bits into them. Save builds a new enables integer from the controls, hands
 * it to the listener and dismisses the dialog, while Cancel only dismisses it. Without a config
 * the controls keep their layout defaults.
 */
package com.fennolio.Hydrocom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class AdvancedWifiSettingsFragment extends DialogFragment{
	
	RadioButton mApRadio,mStaApRadio;
	RadioGroup mRadioGroup;
	Button mSaveButton,mCancelButton;
	CheckBox mModemCheckBox,mEthernetCheckBox;
	/**
	 * Receives the computed enables value on Save; when it is null, the value is discarded.
	 */
	OnSaveSettings mListener;
	/**
	 * Read only in init, so it must be set before onCreateView runs to affect the initial state of
	 * the controls.
	 */
	private ConfigComClass mComConfig;

	public interface OnSaveSettings{
		void onSaved(int savedConfig);
	}
	
	public static AdvancedWifiSettingsFragment newInstance() {
		return new AdvancedWifiSettingsFragment();
	}

	public AdvancedWifiSettingsFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_advanced_wifi_settings,container, false);
		mRadioGroup = (RadioGroup)v.findViewById(R.id.wifiRadioGroup);
		mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		mApRadio = (RadioButton)v.findViewById(R.id.wifiApRadio);
		mStaApRadio = (RadioButton)v.findViewById(R.id.wifiStaApRadio);
		mSaveButton = (Button)v.findViewById(R.id.saveButton);
		mSaveButton.setOnClickListener(mSaveClickListener);
		mCancelButton = (Button)v.findViewById(R.id.cancelButton);
		mCancelButton.setOnClickListener(mCancelClickListener);
		mModemCheckBox = (CheckBox)v.findViewById(R.id.modemRadio);
		mEthernetCheckBox = (CheckBox)v.findViewById(R.id.ethernetRadio);
		// init must run after every view above is found, because it writes to the checkboxes and
		// the radio group.
		init();
		return v;
	}
	
	private void init(){
		getDialog().setTitle("Advanced settings");
		if(mComConfig != null){
			int enables = mComConfig.Enables;
			boolean modemEnable = ((enables&ConfigComClass.AQUA_COM_ENABLE_MODEM_MASK) != 0)?true:false;
			mModemCheckBox.setChecked(modemEnable);
			boolean ethEnable = ((enables&ConfigComClass.AQUA_COM_ENABLE_ETHERNET_MASK) != 0)?true:false;
			mEthernetCheckBox.setChecked(ethEnable);
			// A clear WIFI_DEFAULT bit selects the AP radio, and a set bit selects the
			// station-plus-AP radio.
			boolean staAp = ((enables&ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK) == 0)?false:true;
			if(staAp == false)
				mRadioGroup.check(R.id.wifiApRadio);
			else
				mRadioGroup.check(R.id.wifiStaApRadio);
		}
	}
	
	/**
	 * The Wi-Fi choice is read only in calculateEnables when Save is pressed.
	 */
	private android.widget.RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
		}
	}; 
	
	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int result = calculateEnables();
			if (mListener != null)
				mListener.onSaved(result);
			AdvancedWifiSettingsFragment.this.dismiss();
		}
	};
	
	
	/**
	 * Starts from a base of 10 and adds one constant for each selected option. For example,
	 * Ethernet checked, modem unchecked and AP selected gives 10 + ETHERNET_MASK +
	 * WIFI_DEFAULT_APN.
	 */
	private int calculateEnables(){
		// Default enables 0x0A; the optional modules are added below
		int result = 10;
		if(mEthernetCheckBox.isChecked())
			result += ConfigComClass.AQUA_COM_ENABLE_ETHERNET_MASK;
		if(mModemCheckBox.isChecked())
			result += ConfigComClass.AQUA_COM_ENABLE_MODEM_MASK;
		
		int wifi = mRadioGroup.getCheckedRadioButtonId();
		switch (wifi) {
		case R.id.wifiApRadio:
			result += ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_APN;
			break;
		case R.id.wifiStaApRadio:
			result += ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_STA;
			break;
		// If no radio is checked, nothing is added, so only the base and the checkbox flags
		// remain.
		default:
			break;
		}
		return result;
	}
	
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismisses only while the dialog is showing.
			if(getDialog().isShowing())
				AdvancedWifiSettingsFragment.this.dismiss();
		}
	}; 

	public OnSaveSettings getListener() {
		return mListener;
	}

	public void setListener(OnSaveSettings mListener) {
		this.mListener = mListener;
	}

	public ConfigComClass getComConfig() {
		return mComConfig;
	}

	public void setComConfig(ConfigComClass mComConfig) {
		this.mComConfig = mComConfig;
	}
	
}
