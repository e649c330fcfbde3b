package com.fennolio.Hydrocom;

/**
 * One special-operation request: an operation code plus the data fields that operation uses.
 */
class SpecialOperationClass {
	// Special operations
	public static final byte AQUA_SPECIAL_CHANGE_DIRECT = 0;
	public static final byte AQUA_SPECIAL_SELF_TEST = 1;
	public static final byte AQUA_SPECIAL_SET_DEBUG = 2;
	public static final byte AQUA_SPECIAL_SET_CONFIG_DEFAULTS = 3;
	public static final byte AQUA_SPECIAL_SET_ACCUMULATIONS = 4;
	public static final byte AQUA_SPECIAL_SET_OVERRIDES = 5;
	public static final byte AQUA_SPECIAL_EXERCISE_NOW = 6;
	public static final byte AQUA_SPECIAL_CHANGE_VALVES = 7;
	public static final byte AQUA_SPECIAL_CHANGE_RELAYS = 8;
	public static final byte AQUA_SPECIAL_CHANGE_BUZZER = 9;
	public static final byte AQUA_SPECIAL_CHANGE_SCHED_ENABLES = 10;
	/**
	 * These are bit values for enaFMmask. 0x03 is FM1 and FM2 together (0x01 | 0x02).
	 */
	public static final byte AQUA_CHANGE_SCHED_ENABLES_FM1 = 0x01;
	public static final byte AQUA_CHANGE_SCHED_ENABLES_FM2 = 0x02;
	public static final byte AQUA_CHANGE_SCHED_ENABLES_FM1_FM2 = 0x03;

	// sub-operations for operation=AQUA_SPECIAL_SET_DEBUG
	public static final byte AQUA_TEST_STOP = 0;
	public static final byte AQUA_TEST_EXT_MEM = 1;
	public static final byte AQUA_TEST_EEPROM = 2;
	public static final byte AQUA_TEST_VALVES = 3;
	public static final byte AQUA_TEST_RELAYS = 4;
	public static final byte AQUA_TEST_BUZZER = 5;
	public static final byte AQUA_TEST_BATTERY = 6;
	public static final byte AQUA_TEST_FRONT_PANEL = 7;
	public static final byte AQUA_TEST_OVER_LIMITS = 8;
	public static final byte AQUA_TEST_SLEEP = 9;


	// data for given operation
	byte operation;
	byte test_num;	// subcommand
	byte exercise_mask;
	byte sw_valves_mask;
	byte sw_relays_mask;
	byte enaFMmask;	// bitmask of pairs which we want (de-) activate
	byte enaSchedNum;
	boolean bSoundBuzzer;
	byte accum_mask;	// which accums do we need to store
	/**
	 * Holds two values, which matches the fixed length of 2 copied in Copy.
	 */
	int[]  accum_val = new int[2];	// store here the required accum values
	/**
	 * Two rows of 7 bytes. Copy writes into the new object's own array of this shape.
	 */
	byte[][] override = new byte[2][7];

	// allocate a new object and copy our content to it, then return it
	public SpecialOperationClass  Copy()
	{
		SpecialOperationClass spcl_op = new SpecialOperationClass();
		spcl_op.operation = this.operation;
		spcl_op.test_num = this.test_num;
		spcl_op.exercise_mask = this.exercise_mask;
		spcl_op.sw_valves_mask = this.sw_valves_mask;
		spcl_op.sw_relays_mask = this.sw_relays_mask;
		spcl_op.enaFMmask = this.enaFMmask;
		spcl_op.enaSchedNum = this.enaSchedNum;
		spcl_op.bSoundBuzzer = this.bSoundBuzzer;
		spcl_op.accum_mask = this.accum_mask;
		// Copies both entries into the new object's own array, so the copy shares no array with
		// this one.
		System.arraycopy(  this.accum_val, 0, spcl_op.accum_val, 0, 2 );

		TCPCommands.arrayCopy(this.override, spcl_op.override );

		return spcl_op;
	}

	// Constructor
	SpecialOperationClass()
	{
		// nothing here!
	}
} // class SpecialOperationClass
