/*
 * Holds the fields of a status reply for the AQUA_GET_STATUS operation: version pairs for
 * firmware, hardware, modem and master RF, a bitmap, cell and signal data, SIM and IMEI strings,
 * an error byte, current and available carrier codes, and the APN. Copy returns a new object. Its
 * scalar and String fields are assigned from this one, and its two code arrays are filled element
 * by element, so the copy does not share arrays with the source.
 */
package com.fennolio.Hydrocom;

class StatusReplyClass {
	// parameters for operation=AQUA_GET_STATUS
	public static final byte AQUA_GET_STATUS_FIELD_VERSION = 0;
	public static final byte AQUA_GET_STATUS_FIELD_RF = 1;
	public static final byte AQUA_GET_STATUS_FIELD_SIM_ID = 2;
	public static final byte AQUA_GET_STATUS_FIELD_IMEI = 3;
	public static final byte AQUA_GET_STATUS_FIELD_CARRIER = 8;
	public static final byte AQUA_GET_STATUS_FIELD_APN = 9;

	/**
	 * Sets the length of AvailCountryCode and AvailNetworkCode, four entries each.
	 */
	public static final byte AQUA_NUM_NETWORKS_SAVED = 4;
	public static final byte AQUA_SIM_ID_LENGTH = 20;
	public static final byte AQUA_IMEI_LENGTH = 16;

	byte ver_aqua_major;
	byte ver_aqua_minor;
	byte ver_hw_major;
	byte ver_hw_minor;
	byte ver_modem_major;
	byte ver_modem_minor;
	byte ver_MasterRF_major;
	byte ver_MasterRF_minor;
	short bitmap;

	/**
	 * As a Java char this holds an unsigned 16-bit value, 0 to 65535.
	 */
	char cellID;
	byte rssi;
	String sim_id;
	String imei;
	byte err;
	char CountryCode; // of current carrier
	char NetworkCode; // of current carrier
	char[] AvailCountryCode = new char[AQUA_NUM_NETWORKS_SAVED];
	char[] AvailNetworkCode = new char[AQUA_NUM_NETWORKS_SAVED];
	String  APN;

	// allocate a new object and copy our content to it, then return it
	public StatusReplyClass  Copy()
	{
		StatusReplyClass status = new StatusReplyClass();
		status.bitmap = this.bitmap;
		status.ver_aqua_major = this.ver_aqua_major;
		status.ver_aqua_minor = this.ver_aqua_minor;
		status.ver_hw_major = this.ver_hw_major;
		status.ver_hw_minor = this.ver_hw_minor;
		status.ver_modem_major = this.ver_modem_major;
		status.ver_modem_minor = this.ver_modem_minor;
		status.ver_MasterRF_major = this.ver_MasterRF_major;
		status.ver_MasterRF_minor = this.ver_MasterRF_minor;
		status.cellID = this.cellID;
		status.rssi = this.rssi;
		status.sim_id = this.sim_id;
		status.imei = this.imei;
		status.APN = this.APN;
		status.err = this.err;
		status.CountryCode = this.CountryCode;
		status.NetworkCode = this.NetworkCode;
		// Copies this.length elements into the new object's own arrays, which are created with
		// AQUA_NUM_NETWORKS_SAVED entries. If a source array were replaced by a longer one,
		// arraycopy would throw.
		System.arraycopy(  this.AvailCountryCode, 0, status.AvailCountryCode, 0, this.AvailCountryCode.length );
		System.arraycopy(  this.AvailNetworkCode, 0, status.AvailNetworkCode, 0, this.AvailNetworkCode.length );

		return status;
	}
} // class StatusReplyClass
