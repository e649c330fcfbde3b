/*
 * Holds one snapshot of a unit's reported state: flag bytes, a local sensor reading, a
 * power-outage flag and arrays for flow, accumulated totals, schedule indices and sensors. Copy
 * builds an independent duplicate, so changes to one object's arrays never reach the other.
 */
package com.fennolio.Hydrocom;

class UnitStatusClass {
  /**
   * Single-bit masks, tested with &; a state of 0x0005 has VALVE1 and RELAY1 set.
   */
  public static short STATE_MASK_VALVE1      =     0x0001;
  public static short STATE_MASK_VALVE2      =     0x0002;
  public static short STATE_MASK_RELAY1      =     0x0004;
  public static short STATE_MASK_RELAY2      =     0x0008;
  public static short STATE_MASK_VALVE_FAIL1 =     0x0010;
  public static short STATE_MASK_VALVE_FAIL2 =     0x0020;
  public static short STATE_MASK_VALVE_OVERRIDE =  0x0040;
  public static short STATE_MASK_DIG_INPUT = (short)0x0080;

  /**
   * Held as bytes, so 0x0080 becomes -128; test with (flags & MASK) != 0 and compare against these
   * masks, not int literals. PUSH_BUTTON and POWER_OUTAGE share bit 0x01, so the field being
   * tested decides the meaning.
   */
  public static byte STATUS_PUSH_BUTTON_MASK =  (byte)0x0001;
  public static byte STATUS_LOW_BATTERY_MASK =  (byte)0x0002;
  public static byte STATUS_DIN_MASK =          (byte)0x0004;
  public static byte STATUS_SENSOR_OFFLINE_MASK =  (byte)0x0040;
  public static byte STATUS_SENSOR_DEFINED_MASK =  (byte)0x0080;
  public static byte AQUA_STATUS_POWER_OUTAGE_MASK = (byte)0x0001;
  
	byte cur_state, fm_used, statusFlags;
	short localSensorADC;
	short sensor_mask;
	boolean PowerOutage;

	/**
	 * Each array starts null, and nothing here ties its length to that of the others.
	 */
	float[] cur_GPM = null;
	int[] curAccum = null;
	int[] totalTodayAccum = null;
	int[] totalAccum = null;
	byte[] cur_sched_index = null;
	short[] sensor_temp = null;
	short[] sensor_analog = null;
	byte[] sensor_state = null;

	/**
	 * Scalars are copied directly; each array is reallocated at the same length and filled with
	 * arraycopy, and a null array stays null, so the copy shares no storage with this object.
	 */
	public UnitStatusClass Copy() {
		UnitStatusClass copy = new UnitStatusClass();
		copy.statusFlags = this.statusFlags;
		copy.cur_state = this.cur_state;
		copy.fm_used = this.fm_used;
		copy.localSensorADC = this.localSensorADC;
		copy.sensor_mask = this.sensor_mask;
		copy.PowerOutage = this.PowerOutage;

		if (this.cur_GPM != null) {
			copy.cur_GPM = new float[this.cur_GPM.length];
			System.arraycopy(this.cur_GPM, 0, copy.cur_GPM, 0,
					this.cur_GPM.length);
		}
		if (this.curAccum != null) {
			copy.curAccum = new int[this.curAccum.length];
			System.arraycopy(this.curAccum, 0, copy.curAccum, 0,
					this.curAccum.length);
		}
		if (this.totalTodayAccum != null) {
			copy.totalTodayAccum = new int[this.totalTodayAccum.length];
			System.arraycopy(this.totalTodayAccum, 0, copy.totalTodayAccum, 0,
					this.totalTodayAccum.length);
		}
		if (this.totalAccum != null) {
			copy.totalAccum = new int[this.totalAccum.length];
			System.arraycopy(this.totalAccum, 0, copy.totalAccum, 0,
					this.totalAccum.length);
		}
		if (this.cur_sched_index != null) {
			copy.cur_sched_index = new byte[this.cur_sched_index.length];
			System.arraycopy(this.cur_sched_index, 0, copy.cur_sched_index, 0,
					this.cur_sched_index.length);
		}
		if (this.sensor_temp != null) {
			copy.sensor_temp = new short[this.sensor_temp.length];
			System.arraycopy(this.sensor_temp, 0, copy.sensor_temp, 0,
					this.sensor_temp.length);
		}
		if (this.sensor_analog != null) {
			copy.sensor_analog = new short[this.sensor_analog.length];
			System.arraycopy(this.sensor_analog, 0, copy.sensor_analog, 0,
					this.sensor_analog.length);
		}
		if (this.sensor_state != null) {
			copy.sensor_state = new byte[this.sensor_state.length];
			System.arraycopy(this.sensor_state, 0, copy.sensor_state, 0,
					this.sensor_state.length);
		}
		return copy;
	}
}
