package com.fennolio.Hydrocom;

import java.util.Calendar;

public class TCPCommands {

	public final short	TCPCommands_VER		= 2;

	public final String TCPCommands_DATE	= "12-Feb-2015";


	/**
	 * Result codes returned by DecodeCommand and the Parse methods; OK is 0. Parsers that check a
	 * unit result byte return either that nonzero byte itself (alert, schedule, sensor, IO,
	 * unit-status and sensors-status replies) or UNIT_ERR (status and com-config replies), so
	 * callers can see values outside this list.
	 */
	public final static byte AQUA_DECODE_OK				=	0;
	public final static byte AQUA_DECODE_TOO_FEW			=	1;
	public final static byte AQUA_DECODE_TOO_MANY		=	2;
	public final static byte AQUA_DECODE_NO_START		=	3;
	public final static byte AQUA_DECODE_CHECKSUM		=	4;
	public final static byte AQUA_DECODE_EXCEPTION		=	5;
	public final static byte AQUA_DECODE_UNKNOWN			=	6;
	public final static byte AQUA_DECODE_ILLEGAL_DATA	=	7;
	public final static byte AQUA_DECODE_UNIT_ERR		=	8;


	/**
	 * Opcode bytes sit at header position 13. Each Send method writes one of these, and
	 * DecodeCommand switches on the same values, choosing the Parse step for an incoming frame by
	 * this byte alone.
	 */
	public final static byte AQUA_OPCODE_RESET					=	(byte)'0';
	public final static byte AQUA_OPCODE_REREGISTER			=	(byte)'2';		//	Re-register with Host
	public final static byte AQUA_OPCODE_AQUAMODEM_OTAP		=	(byte)'6';
	public final static byte AQUA_OPCODE_AP_PWD_AUTHENTICATION	=	(byte)'Y';
	public final static byte AQUA_OPCODE_TCP_SERVER			=	(byte)'@';
	// OpCodes used for SERVER ALERTS
	public final static byte AQUA_OPCODE_SERVERALERT			=	(byte)'A';		// A - server acknowledges this
	// OpCodes used for Special Commands
	public final static byte AQUA_OPCODE_SET_ALERT_CONFIG		=	(byte)'B';		// B - set structure
	public final static byte AQUA_OPCODE_SET_COM_CONFIG		=	(byte)'C';		// C
	public final static byte AQUA_OPCODE_SET_SCHED_CONFIG		=	(byte)'D';		// D - MV index | day index | structure
	public final static byte AQUA_OPCODE_SET_SENSOR_CONFIG		=	(byte)'E';		// E - index | sensor structure
	public final static byte AQUA_OPCODE_SET_IO_CONFIG			=	(byte)'I';		// I - structure
	public final static byte AQUA_OPCODE_SET_CLOCK				=	(byte)'T';		// T - operation
	public final static byte AQUA_OPCODE_SPECIAL_OPERATION		=	(byte)'O';		// O - operation | parameters
	public final static byte AQUA_OPCODE_CLR_ALERT_TRIG		=	(byte)'X';		// X - unit back from Alert, clearing it's trigger mask
	// OPCODES for getting status from unit
	public final static byte AQUA_OPCODE_GET_ALERT_CONFIG	=	(byte)'b';		//	b - get structure
	public final static byte AQUA_OPCODE_GET_SCHED_CONFIG	=	(byte)'d';		//	d - MV index | day index
	public final static byte AQUA_OPCODE_GET_COM_CONFIG		=	(byte)'c';		//	c
	public final static byte AQUA_OPCODE_GET_SENSOR_CONFIG	=	(byte)'e';		//	e - index
	public final static byte AQUA_OPCODE_GET_IO_CONFIG			=	(byte)'i';		//	i
	public final static byte AQUA_OPCODE_GET_APN				=	(byte)'n';		//	n
	public final static byte AQUA_OPCODE_GET_UNIT_STATUS		=	(byte)'j';		//	j
	public final static byte AQUA_OPCODE_GET_SENSORS_STATUS	=	(byte)'y';		//	y
	public final static byte AQUA_OPCODE_GET_STATUS			=	(byte)'s';		//	s
	public final static byte AQUA_OPCODE_GET_ALERT_STATUS		=	(byte)'t';		//	t
	public final static byte AQUA_OPCODE_GET_USR				=	(byte)'u';		//	u
	public final static byte AQUA_OPCODE_GET_PWD				=	(byte)'p';		//	p

	/**
	 * TCP reply operation values for which ParseTCPReply sets m_LastResult to 0; any other
	 * operation value leaves m_LastResult as an earlier message set it.
	 */
	public final static byte AQUA_OPER_ID_VALID =	0x01;
	public final static byte AQUA_OPER_SEND_KA  =	0x04;

	/**
	 * Message-number byte written by every framed Send method except SendSimulatedAlert, which
	 * writes 7; outgoing frames therefore carry no running count.
	 */
	public final static byte AQUA_WIFI_AP_MSG_NUM = (byte)(0xFF);

	public final static byte AQUA_OPCODE_ALERT			  =	(byte)'a';

	public final static byte AQUA_OPCODE_SET_APN			  =	(byte)'N';		// N - APN
	public final static byte AQUA_OPCODE_SET_USR		 	  =	(byte)'U';		// U - xxxxxx
	public final static byte AQUA_OPCODE_SET_PWD			  =	(byte)'P';		// P - yyyyyy

	// Structure of a message:
	// +-------+(0)
	// |  SOH  |
	// +-------+(1)
	public final byte AQUA_MSG_SOH_POS 		=  0;
	// |DEVICEID|
	// +-------+(5)
	protected final byte AQUA_MSG_DEVICEID1_POS 	=  1;
	/**
	 * The four device-ID bytes hold m_DeviceID least significant byte first. add_chksum writes
	 * them on every send, and they stay in the unencrypted first 8 bytes.
	 */
	protected final byte AQUA_MSG_DEVICEID2_POS	=  2;
	protected final byte AQUA_MSG_DEVICEID3_POS	=  3;
	protected final byte AQUA_MSG_DEVICEID4_POS	=  4;
	// | MSGLEN|
	// +-------+(7)
	protected final byte AQUA_MSG_MSG_LEN_LSB_POS    =  5;
	/**
	 * The length field is little-endian and counts the whole frame, including the checksum and any
	 * encryption padding; MsgBytesReceived reads it and add_chksum writes it.
	 */
	protected final byte AQUA_MSG_MSG_LEN_MSB_POS   =  6;
	// |  MSGID|
	// +-------+(8)
	protected final byte AQUA_MSG_MSG_NUM_POS	=  7;
	// |  DATE |
	// +-------+(9)
	protected final byte AQUA_MSG_DATE_POS	=  8;
	// | MONTH |
	// +-------+(10)
	protected final byte AQUA_MSG_MONTH_POS	=  9;
	// |  YEAR |
	// +-------+(11)
	protected final byte AQUA_MSG_YEAR_POS	= 10;
	// |  HOUR |
	// +-------+(12)
	protected final byte AQUA_MSG_HOUR_POS	= 11;
	// |  MIN  |
	// +-------+(13)
	protected final byte AQUA_MSG_MIN_POS	= 12;
	// | OPCODE|
	// +-------+(14)
	protected final byte AQUA_MSG_OPCODE_POS	= 13;
	// |  data |
	// ~       ~
	// |       |
	// +-------+
	// | CKSUM |
	// +-------+
	// ~       ~
	protected final byte AQUA_MSG_DATA_POS	= 14;	// Fixed data area

	/**
	 * DecodeCommand rejects a frame whose byte 0 differs from this, and add_chksum writes it into
	 * every outgoing header.
	 */
	protected final byte AQUA_START_MSG 		= '+';	// Start of Message
	protected final byte AQUA_SECURITY0 		= (byte)0xAF;
	protected final byte AQUA_SECURITY1 		= (byte)0x5A;
	/**
	 * High byte comes from AQUA_SECURITY1 and low byte from AQUA_SECURITY0. The low byte is masked
	 * with 0xFF so the negative byte value does not sign-extend over the high byte: 0x5A * 0x100 =
	 * 0x5A00, OR 0xAF gives 0x5AAF. The Send methods write the two bytes separately, low byte
	 * first.
	 */
	protected final short AQUA_SECURITY_WORD 	= (short)((AQUA_SECURITY1*0x100) | (AQUA_SECURITY0 & 0xFF));

	/**
	 * Created on the first SetDeviceIDEncrypKey call and reused after that; DecodeCommand and
	 * add_chksum touch it only while m_UseEncryption is true.
	 */
	private CryptLib m_crypt = null;


	/**
	 * Largest frame DecodeCommand accepts. The Send methods do not check it; add_chksum only
	 * checks out_buf.length.
	 */
	public final static short AQUA_MAX_MSG_LEN =	(1500);

	/**
	 * Number of FM slots. Loops over HFM_K_val, FM_flags, accum_val and the like run for indices 0
	 * and 1, and bits above bit 1 in fm_used or accum_mask are never examined.
	 */
	public final static byte AQUA_MAX_FM = 2;

	/**
	 * Fixed width of the APN, USR and PWD text fields and of the fallback URL and status APN.
	 * Outgoing text is cut or padded to it, and incoming text is read from exactly this many
	 * bytes.
	 */
	public final static byte GPRS_PARAM_LEN = (byte)33;
// Codes to track parts of GPRS parameters (APN,USR,PWD)
	public final static byte AQUA_GPRS_SET_APN = (byte)0;
	/**
	 * Operation selectors for SendGPRSParam. The three SET codes send the matching m_APN, m_USR or
	 * m_PWD text; the three GET codes send an empty payload.
	 */
	public final static byte AQUA_GPRS_SET_USR = (byte)1;
	public final static byte AQUA_GPRS_SET_PWD = (byte)2;
	public final static byte AQUA_GPRS_GET_APN = (byte)3;
	public final static byte AQUA_GPRS_GET_USR = (byte)4;
	public final static byte AQUA_GPRS_GET_PWD = (byte)5;

	/**
	 * ParseStatus compares this with the signed aqua minor version byte: a minor of 0x11 or higher
	 * means the version field carries one extra MasterRF major byte.
	 */
	public 	 final static byte VER_MINOR_MASTERRF_VER =  0x11;              // first minor version that reports the MasterRF major version

	/**
	 * Written into every outgoing header, formatted into the connection string, and passed to
	 * CryptLib before each encryption or decryption. SetDeviceIDEncrypKey replaces it; otherwise
	 * it keeps this default or whatever the caller assigns.
	 */
	public int   m_DeviceID                 =   50;
	/**
	 * Message number of the last frame that passed the checksum in DecodeCommand.
	 */
	protected byte  m_ServerMsgID 		    =    0;			// incoming [from server] msg ID
	/**
	 * m_MsgDate is copied from the header of each frame that passes the checksum. m_MsgSentDate is
	 * refreshed from the local clock by every add_chksum call.
	 */
	public    AquaDate m_MsgDate            = new AquaDate();
	public    AquaDate m_MsgSentDate        = new AquaDate();
	/**
	 * Set from the first payload byte by most decoders. ParseGetAlertStatus sets it to OK or 1,
	 * ParseTCPReply only zeroes it for two operations, and the GPRS text and alert-ack decoders
	 * leave it unchanged.
	 */
	public    byte  m_LastResult            = 	 0;	// result of last operation
	/**
	 * Opcode of the last frame that passed the checksum, including opcodes the switch does not
	 * recognise.
	 */
	public    byte  m_LastOpcode            =    0;	// last opcode [to determine what last reply was]
	/**
	 * These indexes serve both directions: decoded from schedule and sensor replies, and read by
	 * SendGetSchedConfig, SendSetSchedConfig, SendGetSensorConfig and SendSetSensorConfig, so set
	 * them before those calls.
	 */
	public    byte  m_MVIndex;
	public    byte  m_DayIndex;
	public    byte  m_SensorIndex;
	public    byte  m_AquaVerMajor          =   1;
	public    byte  m_AquaVerMinor          =   0;
	/**
	 * m_ReplyStr describes the outcome of the last decode or holds an exception message. m_ExecStr
	 * holds the exception message from the last failed Send method. Either can be null when the
	 * exception had no message.
	 */
	public  String  m_ReplyStr              =  "";
	public  String  m_ExecStr               =  "";
	public byte     m_ClockReplyOp;          // operation performed
	// AlertStruct info sent or received
	public byte     m_AlertAckMsgID;         // Msg-ID sent back by Server (when Server-alert came)
	/**
	 * Filled from bytes 15 to 18 of a clear-alert reply. SendClearAlerts sends it as its mask and
	 * uses it to pick which p_Trig fields follow.
	 */
	public int     m_TrigMask;				// which trigger we're knocking out
	/**
	 * Raw 16-bit mask from the last sensors-status reply; m_SensorNumOf is the count of its set
	 * bits below AQUA_MAX_SENSORS, which is also the length of m_SensorStatus.
	 */
	public short    m_SensorMask;           // What sensors exist in system
	public byte     m_SensorNumOf;          // How many sensors were parsed out of that
	public String   m_USR, m_PWD, m_APN;
	/**
	 * Created by the first OTAP reply and reused after that, so fields not present in a later
	 * reply keep earlier values.
	 */
	public OTAPReplyClass m_OTAPReply     		  = null;

	// REPLY STRUCTURES
	public  AlertConfigClass     m_AlertConfig    = null;
	/**
	 * Allocated once with AQUA_MAX_SCHEDULES slots. Every entry is recreated on each successful
	 * schedule reply, and all slots must be non-null before SendSetSchedConfig runs.
	 */
	public  SchdConfigClass      m_SchedConfig[]  = null;		// eight schedule entries
	public  SensorConfigClass    m_SensorConfig   = null;
	public  IOConfigClass        m_IOConfig       = null;
	public  ConfigComClass       m_ComConfig      = null;
	public  StatusReplyClass     m_StatusReply    = null;
	/**
	 * Compacted list with one entry per set bit of m_SensorMask, in bit order, replaced on each
	 * sensors-status reply.
	 */
	public  SensorStatusClass    m_SensorStatus[] = null;
	public  UnitStatusClass      m_UnitStatus     = null;
	public  AlertStateClass      m_AlertState     = null;		// After got an ALERT TCP message this is the alert that came
	/**
	 * Must be assigned by the caller before SendAPAuthentication, which sends nothing and returns
	 * 0 while it is null.
	 */
	public  ConfigAPPWDClass     m_ConfigAPPWD    = null;


// These are returned with TCP Replies
	public byte     m_SpecialReplyOp;         //    - operation performed
	/**
	 * m_SpecialReplyOp comes from special-operation replies, and m_TCPReplyOp from TCP server
	 * replies.
	 */
	public byte     m_TCPReplyOp;             // operation the TCP reply refers to
	/**
	 * When true, add_chksum encrypts outgoing frames and DecodeCommand decrypts incoming ones
	 * after the first 8 bytes.
	 */
	public  boolean m_UseEncryption;


//-----------------------------------------------------
// Constructor
//-----------------------------------------------------
	public TCPCommands() {
		// Frames are sent and parsed in plain form until SetDeviceIDEncrypKey succeeds.
		m_UseEncryption = false;
	}

// ================= Encryption support ==============================

	public boolean SetDeviceIDEncrypKey(String sKey, int DeviceID) {
		boolean ok = true;
		try {
			// Turns encryption on for both directions and stores DeviceID, which add_chksum also
			// writes into every header. Returns false, with encryption off again, if creating or keying
			// CryptLib throws.
			if (m_crypt == null) m_crypt = new CryptLib();
			m_UseEncryption = true;
			m_DeviceID = DeviceID;
			// m_UseEncryption is already true here, so if SetKey throws, the catch block is what
			// turns it off again.
			m_crypt.SetKey(sKey, m_DeviceID);
		} catch (Exception exc) {
			exc.printStackTrace();
			m_UseEncryption = false;
			ok = false;
		}
		return ok;
	}

// ====================================================================


/*
 * Returns true once the whole message, as given by its length field,
 * has been received.
 */
	public boolean MsgBytesReceived(byte[] task_bytes, int num_bytes_in_buff ) {
		// The 14-byte header must be present before the length field is trusted. The length is
		// read little-endian from positions 5 and 6: bytes 0x1A, 0x00 give 26, so the method
		// returns true once 26 or more bytes are buffered. Any exception, such as task_bytes
		// shorter than 14, is swallowed and reported as not yet complete.
		try {
			if (num_bytes_in_buff >=  AQUA_MSG_DATA_POS) {
				// lets get the msg_len
				int msg_len  = (byteToPositiveShort(task_bytes[AQUA_MSG_MSG_LEN_LSB_POS]) |
						(byteToPositiveShort(task_bytes[AQUA_MSG_MSG_LEN_MSB_POS]) << 8));
				if (num_bytes_in_buff >= msg_len) return true;
			}
		} catch (Exception exc) {
			// do nothing, it's no problem
		}
		return false;		// didn't arrive yet fully come in
	}

	/**
	 * Checks run in a fixed order: header size, start byte, maximum length, decryption, checksum.
	 * The first failure sets m_ReplyStr and returns its code. Only a frame that passes all of them
	 * updates m_ServerMsgID, m_MsgDate and m_LastOpcode and reaches the opcode switch.
	 * num_bytes_in_buff must be the whole frame length, because the checksum is taken from its
	 * last byte. Any exception, from a short array or from CryptLib, becomes AQUA_DECODE_EXCEPTION
	 * with the exception message in m_ReplyStr.
	 */
	public byte DecodeCommand(byte[] task_bytes, int num_bytes_in_buff) {
		byte ret = AQUA_DECODE_UNKNOWN;
		// Each payload read starts at AQUA_MSG_DATA_POS; this initial 0 is replaced before any
		// use.
		short cur_pos = 0;

		try
		{
			if (num_bytes_in_buff >=  AQUA_MSG_DATA_POS) {
				if (task_bytes[AQUA_MSG_SOH_POS] == AQUA_START_MSG) {
					if (num_bytes_in_buff <=  AQUA_MAX_MSG_LEN )
					{
						if(m_UseEncryption) {
							// Bytes 0 to 7 (start, device ID, length, message number) stay as
							// received. Bytes 8 to the end are decrypted and copied back over
							// task_bytes in place, so the checksum below is checked on plaintext,
							// matching add_chksum, which computes it before encrypting. UpdateKey
							// is called with m_DeviceID before each decryption, as add_chksum does
							// before each encryption.
							m_crypt.UpdateKey(m_DeviceID);
							byte[] decrypted = new byte[num_bytes_in_buff - 8];
							System.arraycopy(task_bytes, 8, decrypted, 0, decrypted.length);
							decrypted = m_crypt.aesDecrypt(decrypted);
							System.arraycopy(decrypted, 0, task_bytes, 8, decrypted.length);
						}
						// XOR of all bytes before the last must equal the last byte; cmd_chksum
						// returns 0 on a match.
						if (cmd_chksum(task_bytes, num_bytes_in_buff) == 0)
						{
							ret = AQUA_DECODE_OK ;
							m_ServerMsgID = task_bytes[AQUA_MSG_MSG_NUM_POS];
							// We also now know it's ok to refresh the current msg date
							m_MsgDate.date    = task_bytes[AQUA_MSG_DATE_POS];
							m_MsgDate.month   = task_bytes[AQUA_MSG_MONTH_POS];
							m_MsgDate.year    = task_bytes[AQUA_MSG_YEAR_POS];
							m_MsgDate.hours   = task_bytes[AQUA_MSG_HOUR_POS];
							m_MsgDate.minutes = task_bytes[AQUA_MSG_MIN_POS];
							//
							m_LastOpcode      = task_bytes[AQUA_MSG_OPCODE_POS];
							// Each inline case advances cur_pos past its payload and compares that
							// end against the byte count. The Parse methods perform the same
							// comparison and return their own code.
							cur_pos = AQUA_MSG_DATA_POS;
							switch (m_LastOpcode) {
								case AQUA_OPCODE_REREGISTER:	// RERegister reply
									m_ReplyStr = "ReRegisterReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									// cur_pos is 15 here, so a 14-byte buffer, the smallest that
									// passed the size check, yields TOO_FEW and any longer buffer
									// yields OK.
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_GET_STATUS:
									m_ReplyStr = "GetStatusReply!";
									// Bit-mapped status fields are decoded into m_StatusReply.
									ret = ParseStatus(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_SCHED_CONFIG:
									m_ReplyStr = "GetScheduleConfigReply!";
									ret = ParseGetSchedConfig(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_ALERT_CONFIG:
									m_ReplyStr = "GetAlertConfigReply!";
									ret = ParseGetAlertConfig(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_COM_CONFIG:
									m_ReplyStr = "GetComConfigReply!";
									ret = ParseGetComConfig(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_ALERT_STATUS:
									m_ReplyStr = "GetAlertStatusReply!";
									ret = ParseGetAlertStatus(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_ALERT:
									m_ReplyStr = "Alert!";
									// An unsolicited alert shares the get-alert-status payload
									// layout, so both opcodes fill m_AlertState through the same
									// parser and differ only in m_ReplyStr.
									ret = ParseGetAlertStatus(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_SET_IO_CONFIG:
									m_ReplyStr = "SetIOConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_GET_IO_CONFIG:
									m_ReplyStr = "GetIOConfigReply!";
									ret = ParseGetIOConfig(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_SENSOR_CONFIG:
									m_ReplyStr = "GetSensorConfigReply!";
									ret = ParseGetSensorConfig(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_SET_SCHED_CONFIG:
									m_ReplyStr = "SetScheduleConfigReply!";
									cur_pos++;
									// Exactly three bytes of payload
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									// Bytes 1..2 are Schedule configuration MV and day index set
									m_MVIndex   = task_bytes[AQUA_MSG_DATA_POS+1];
									m_DayIndex  = task_bytes[AQUA_MSG_DATA_POS+2];
									// cur_pos goes from 14 to 15 and then to 17, so all three
									// payload bytes must lie within the byte count.
									cur_pos += 2;
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SET_SENSOR_CONFIG:
									m_ReplyStr = "SetSensorConfigReply!";
									// Exactly two bytes of payload, the Last Result and sensor index
									m_LastResult  = task_bytes[cur_pos++];
									m_SensorIndex = task_bytes[cur_pos++];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SET_COM_CONFIG:
									m_ReplyStr = "SetComConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SET_ALERT_CONFIG:
									m_ReplyStr = "SetAlertConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SERVERALERT:				// A
									m_ReplyStr = "AlertAcknowledgment";
									// The parser receives the data start directly and stores the
									// single byte there as the acknowledged message ID.
									ret = ParseAlertAck(task_bytes, AQUA_MSG_DATA_POS,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_SET_CLOCK:		// T reply
									// Exactly two bytes of payload, the Last Result and op performed
									m_LastResult = task_bytes[cur_pos++];
									m_ClockReplyOp = task_bytes[cur_pos++];
									// The operation number is appended in decimal; a byte of 3
									// gives "SetClockReply Op:3", and negative byte values print
									// with a minus sign.
									m_ReplyStr = "SetClockReply Op:"+m_ClockReplyOp;
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_TCP_SERVER:	// simplest TCPReply
									m_ReplyStr = "TCPReply!";
									// The single operation byte decides whether m_LastResult is
									// cleared.
									ret = ParseTCPReply(task_bytes, AQUA_MSG_DATA_POS,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_SET_USR:
									m_ReplyStr = "SetUSRConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SET_PWD:
									m_ReplyStr = "SetPWDConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SET_APN:
									m_ReplyStr = "SetAPNConfigReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_RESET:		// RESET reply
									m_ReplyStr = "ResetReply!";
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_SPECIAL_OPERATION:
									m_ReplyStr = "SpecialOpReply!";
									// Exactly two bytes of payload, the Last Result and op performed
									m_LastResult = task_bytes[cur_pos++];
									m_SpecialReplyOp = task_bytes[cur_pos++];
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_CLR_ALERT_TRIG:
									m_ReplyStr = "ClrAlert!";
									cur_pos++;
									// Exactly 5 bytes of payload, the Last Result and Mask
									m_LastResult = task_bytes[AQUA_MSG_DATA_POS];
									// The 32-bit mask is read little-endian from bytes 15 to 18
									// into m_TrigMask, the same field SendClearAlerts later sends;
									// cur_pos ends at 19.
									m_TrigMask   = FourBytesToInt(task_bytes, cur_pos);
									cur_pos+=4;
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;
								case AQUA_OPCODE_GET_UNIT_STATUS:
									m_ReplyStr = "GetUnitStatusReply!";
									ret = ParseGetUnitStatus(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_SENSORS_STATUS:
									m_ReplyStr = "GetSensorsStatusReply!";
									ret = ParseGetSensorsStatus(task_bytes, cur_pos,  num_bytes_in_buff);
									break;
								case AQUA_OPCODE_AP_PWD_AUTHENTICATION:
									cur_pos++;
									// Exactly one byte of payload, the Last Result
									m_LastResult = task_bytes[cur_pos-1];
									m_ReplyStr   = "AP Authentication";
									if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
									else ret = AQUA_DECODE_TOO_FEW;
									break;

								case AQUA_OPCODE_AQUAMODEM_OTAP:
									// This reply is more complicated
									m_ReplyStr = "OTAPReply!";
									// The result byte sits at the data start; ParseOTAP reads the
									// remaining fields from fixed offsets after it.
									ret = ParseOTAP(task_bytes, AQUA_MSG_DATA_POS, num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_USR:				// u reply
									m_ReplyStr = "GetUSRConfigReply!";
									// The GPRS text replies carry no result byte: the fixed-width
									// text field starts directly at the data position, and
									// m_LastResult is left unchanged.
									ret = ParseGetUSR(task_bytes, AQUA_MSG_DATA_POS, num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_PWD:				// p reply
									m_ReplyStr = "GetPWDConfigReply!";
									ret = ParseGetPWD(task_bytes, AQUA_MSG_DATA_POS, num_bytes_in_buff);
									break;
								case AQUA_OPCODE_GET_APN:				// n reply
									m_ReplyStr = "GetAPNConfigReply!";
									ret = ParseGetAPN(task_bytes, AQUA_MSG_DATA_POS, num_bytes_in_buff);
									break;
								default:
									// The header fields above are already updated for an unknown
									// opcode; nothing else is.
									m_ReplyStr = "unknown Opcode!";
									ret = AQUA_DECODE_UNKNOWN;
									break;
							}
						} else {
							m_ReplyStr = "checksum error!";
							ret = AQUA_DECODE_CHECKSUM;
						}
					} else {
						m_ReplyStr = "too many bytes error!";
						ret = AQUA_DECODE_TOO_MANY;
					}
				} else
				{
					m_ReplyStr = "no SOH error!";
					ret = AQUA_DECODE_NO_START;
				}
			} else
			{
				m_ReplyStr = "not enough bytes error!";
				ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			// getMessage can return null, so m_ReplyStr may be null after an exception.
			m_ReplyStr  = exc.getMessage();
			ret = AQUA_DECODE_EXCEPTION;
		}
		return(ret);
	}

	/**
	 * The result comes from cur_pos, but every later field is read from fixed positions starting
	 * at 15, whatever cur_pos is. A TRANSFER_BLOCK reply adds index, 4-byte flash address and
	 * 2-byte size. GET_INFO_BLOCK and PERFORM_CHECKSUM replies add 4-byte address, size and
	 * checksum plus two image bytes. Any other operation carries only result and operation.
	 * Example: a transfer-block reply ends at 15+1+1+4+2 = 23, which must not exceed the byte
	 * count.
	 */
	private byte ParseOTAP(byte[] data, int cur_pos, int num_bytes_in_buff) {
		byte ret;
		// Position 15, the byte after the result, where the operation byte lives.
		short data_pos = AQUA_MSG_DATA_POS+1;


		try {
			// first byte of payload is the Last Result
			m_LastResult = data[cur_pos];
			if (m_OTAPReply == null) {
				m_OTAPReply = new OTAPReplyClass();
			}
			m_OTAPReply.operation = data[data_pos++];
			// The reply layout depends on the echoed operation. Fields not covered by this
			// operation keep the values from an earlier reply, because m_OTAPReply is reused.
			if (m_OTAPReply.operation == OTAPClass.AQUAMODEM_OTAP_TRANSFER_BLOCK) {
				m_OTAPReply.index = data[data_pos++];
				m_OTAPReply.flashAddr  = FourBytesToInt(data, data_pos); data_pos += 4;
				m_OTAPReply.dataSize   = twoBytesToInt(data, data_pos);  data_pos += 2;
			}
			else if ((m_OTAPReply.operation == OTAPClass.AQUAMODEM_OTAP_GET_INFO_BLOCK) || (m_OTAPReply.operation == OTAPClass.AQUAMODEM_OTAP_PERFORM_CHECKSUM))
			{
				m_OTAPReply.flashAddr  = FourBytesToInt(data, data_pos); data_pos += 4;
				m_OTAPReply.dataSize   = FourBytesToInt(data, data_pos); data_pos += 4;
				m_OTAPReply.checksum   = FourBytesToInt(data, data_pos); data_pos += 4;
				m_OTAPReply.runningImage  = data[data_pos++];
				m_OTAPReply.imageToRun    = data[data_pos++];
			}
			if (data_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Reads or writes the 22-byte trigger block used by the alert-config messages. The block is a
	 * 4-byte general value, one byte each for fm_quota and valves_relay, then eight 16-bit sensor
	 * masks, all little-endian and in the same order in both directions. When fromBuf is true the
	 * bytes are decoded into p_Trig; otherwise p_Trig is encoded into data. Returns the position
	 * just past the block, e.g. 15 becomes 37. Changing the order on one side requires the same
	 * change on the other.
	 */
	short TransferAlertTrigs(byte[] data, short cur_pos, AlertTrigClass p_Trig, boolean fromBuf) {
		if (fromBuf) {
			// general
			p_Trig.general     = FourBytesToInt(data, cur_pos);       cur_pos+=4;
			// give the rest
			p_Trig.fm_quota     = data[cur_pos++];
			p_Trig.valves_relay = data[cur_pos++];
			p_Trig.sensor_lo_temp = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_hi_temp = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_lo_ana  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_hi_ana  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_din     = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_lo_bat    = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_no_recep  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
			p_Trig.sensor_button  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
		} else {
			//general
			cur_pos = IntToFourBytes(data, cur_pos, p_Trig.general);
			// rest
			data[cur_pos++] = p_Trig.fm_quota;
			data[cur_pos++] = p_Trig.valves_relay;
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_temp  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_temp >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_hi_temp  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_hi_temp >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_ana  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_ana >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_hi_ana  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_hi_ana >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_din  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_din >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_bat  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_lo_bat >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_no_recep  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_no_recep >> 8);
			data[cur_pos++] = (byte)(p_Trig.sensor_button  & 0x00FF);
			data[cur_pos++] = (byte)(p_Trig.sensor_button >> 8);
		}
		return cur_pos;
	}

	/**
	 * Payload: result byte, the 22-byte trigger block, four unsigned bytes (alerts per day,
	 * retries, poll time, poll error loops), then a 16-bit periodic unit status, 29 bytes in all.
	 * A nonzero result is returned unchanged as the decode result and nothing else is parsed.
	 */
	byte ParseGetAlertConfig(byte[] data, short cur_pos, int num_bytes_in_buff) {
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			if (m_LastResult != 0)  ret = m_LastResult;
			else {
				ret = AQUA_DECODE_OK;
				if (m_AlertConfig == null) 	m_AlertConfig = new AlertConfigClass();
				cur_pos =  TransferAlertTrigs(data, cur_pos, m_AlertConfig.trig, true);
				// byteToPositiveShort keeps these counters in 0..255, so a byte of 0xFF becomes
				// 255 rather than -1.
				m_AlertConfig.MaximumAlertsPerDay = byteToPositiveShort(data[cur_pos++]);
				m_AlertConfig.AlertRetries        = byteToPositiveShort(data[cur_pos++]);
				m_AlertConfig.PollTime            = byteToPositiveShort(data[cur_pos++]);
				m_AlertConfig.PollErrorLoops      = byteToPositiveShort(data[cur_pos++]);
				m_AlertConfig.PeriodicUnitStatus  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Payload: result, MV index, day index, then AQUA_MAX_SCHEDULES entries of 12 bytes each
	 * (start and stop minutes, float max GPM, max gallons, name index, flags). The two indexes are
	 * stored even when the unit reports a failure.
	 */
	byte ParseGetSchedConfig(byte[] data, short cur_pos, int num_bytes_in_buff) {
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			m_MVIndex    = data[cur_pos++];
			m_DayIndex   = data[cur_pos++];
			// A nonzero result is returned unchanged, and m_SchedConfig is left as it was.
			if (m_LastResult != 0)
				ret = m_LastResult;
			else {
				if (m_SchedConfig == null)
				{
					m_SchedConfig = new SchdConfigClass[SchdConfigClass.AQUA_MAX_SCHEDULES];
				}
				for (byte idx = 0; idx < SchdConfigClass.AQUA_MAX_SCHEDULES; idx++)
				{
					// Each slot gets a fresh object, so no field value carries over from an
					// earlier reply.
					m_SchedConfig[idx] = new SchdConfigClass();
					m_SchedConfig[idx].StartMinutes = twoBytesToChar(data, cur_pos);     cur_pos+=2;
					m_SchedConfig[idx].StopMinutes  = twoBytesToChar(data, cur_pos);     cur_pos+=2;
					m_SchedConfig[idx].maxGPM       = FourBytesToFloat(data, cur_pos);   cur_pos+=4;
					m_SchedConfig[idx].maxGallons   = twoBytesToChar(data, cur_pos);     cur_pos+=2;
					m_SchedConfig[idx].NameIndex = data[cur_pos++];
					m_SchedConfig[idx].Flags     = data[cur_pos++];
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Payload: result, sensor index, then 4-byte serial, a name of AQUA_SENSOR_NAME_LEN bytes,
	 * four signed 16-bit limits, 4-byte flags and a one-byte temperature offset.
	 * SendSetSensorConfig writes the same layout minus the result byte.
	 */
	byte ParseGetSensorConfig(byte[] data, short cur_pos, int num_bytes_in_buff) {
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			m_SensorIndex    = data[cur_pos++];
			// The index is stored before the result check, so it reflects the reply even when the
			// unit reports an error.
			if (m_LastResult != 0) ret = m_LastResult;
			else {
				if (m_SensorConfig == null) m_SensorConfig = new SensorConfigClass();
				m_SensorConfig.serialNumber    = FourBytesToInt(data, cur_pos);     cur_pos+=4;
				// The name is cut at its first zero byte and trimmed, so space padding from
				// StringToBytes does not survive a round trip.
				m_SensorConfig.Name            = BytesToString(data, cur_pos, SensorConfigClass.AQUA_SENSOR_NAME_LEN);     cur_pos += SensorConfigClass.AQUA_SENSOR_NAME_LEN;
				m_SensorConfig.minTemperature  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_SensorConfig.maxTemperature  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_SensorConfig.minSensor       = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_SensorConfig.maxSensor       = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_SensorConfig.flags           = FourBytesToInt(data, cur_pos);      cur_pos+=4;
				m_SensorConfig.TemperatureOffset  = data[cur_pos++];
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos  <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Payload after the result: two K floats, two offset floats, sensor thresholds and times, flag
	 * bytes, debounce, two FM flag bytes, two critical percents, AQUA_NUM_SCH_NAMES fixed-width
	 * names, then periodic seconds, offline minutes, self ID, customer ID and two pairs of per-FM
	 * bytes. That is 43 bytes plus the names. SendSetIOConfig writes exactly this order without
	 * the result byte, so the two methods must change together.
	 */
	byte ParseGetIOConfig(byte[] data, short cur_pos, int num_bytes_in_buff) {
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			if (m_LastResult != 0) ret = m_LastResult;
			else {
				if (m_IOConfig == null) m_IOConfig = new IOConfigClass();
				// K values come first for both meters, then offsets for both, rather than
				// interleaved per meter.
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.HFM_K_val[idx] = FourBytesToFloat(data, cur_pos);     cur_pos+=4;
				}
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.HFM_Offset_val[idx] = FourBytesToFloat(data, cur_pos);     cur_pos+=4;
				}
				m_IOConfig.SensorUpThreshold  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_IOConfig.SensorDnThreshold  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_IOConfig.SensorUpTime       = twoBytesToChar(data, cur_pos);      cur_pos+=2;
				m_IOConfig.SensorDnTime       = twoBytesToChar(data, cur_pos);      cur_pos+=2;
				m_IOConfig.SenFlags           = data[cur_pos++];
				m_IOConfig.DigitalFlags       = data[cur_pos++];
				m_IOConfig.digital_debounce   = twoBytesToChar(data, cur_pos);      cur_pos+=2;
				m_IOConfig.Flags              = data[cur_pos++];
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.FM_flags[idx] = data[cur_pos++];
				}
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.criticalPercent[idx]   = byteToPositiveShort(data[cur_pos++]);
				}
				for (byte idx = 0; idx < IOConfigClass.AQUA_NUM_SCH_NAMES; idx++) {
					m_IOConfig.SchName[idx] = BytesToString(data, cur_pos, IOConfigClass.AQUA_SCH_NAME_LEN);     cur_pos+=IOConfigClass.AQUA_SCH_NAME_LEN;
				}
				m_IOConfig.SensorPeriodicSec  = twoBytesToChar(data, cur_pos);            cur_pos+=2;
				// Unsigned single-byte values are widened to 0..255 here; ShortPositiveToByte
				// narrows them back when sending.
				m_IOConfig.SensorOfflineMin   = byteToPositiveShort(data[cur_pos++]);
				m_IOConfig.MasterSelfID       = data[cur_pos++];
				m_IOConfig.CustomerID         = data[cur_pos++];
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.lfm_debounce_ms[idx]   = byteToPositiveShort(data[cur_pos++]);
				}
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					m_IOConfig.WaterOffSec[idx]           = byteToPositiveShort(data[cur_pos++]);
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/*
	 * Reply: result byte, 16-bit sensor mask, then for each sensor present in the mask:
	 * serial number (4), version (1), temperature (2), analog (2), battery (1),
	 * self ID (1), timeout (1), RSSI (1), status (1), hardware type (1), application type (1)
	 */

	byte ParseGetSensorsStatus(byte[] data, short cur_pos, int num_bytes_in_buff) {
		// A nonzero result is returned unchanged. On success the mask is scanned twice: first to
		// count set bits and size m_SensorStatus, then to fill it in bit order. Each sensor takes
		// 16 bytes. Example: mask 0x0005 has bits 0 and 2 set, giving two entries and 32 bytes
		// after the mask; entry 1 belongs to sensor bit 2. Mask bits at or above AQUA_MAX_SENSORS
		// are ignored.
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			if (m_LastResult != 0) ret = m_LastResult;
			else {
				m_SensorMask  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				m_SensorNumOf = 0;
				for (byte idx = 0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
					if ( (m_SensorMask & (1 << idx)) != 0) m_SensorNumOf++;
				}
				// Replaced on every successful reply; a mask of 0 produces an empty array, not
				// null.
				m_SensorStatus = new SensorStatusClass[m_SensorNumOf];
				byte n = 0;
				for (byte idx = 0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
					if ( (m_SensorMask & (1 << idx)) != 0) {
						m_SensorStatus[n] = new SensorStatusClass();
						m_SensorStatus[n].serialNumber = FourBytesToInt(data, cur_pos); cur_pos += 4;
						m_SensorStatus[n].version      = data[cur_pos++];
						m_SensorStatus[n].sensor_temp = twoBytesToShort(data, cur_pos); cur_pos += 2;
						m_SensorStatus[n].sensor_analog = twoBytesToShort(data, cur_pos); cur_pos += 2;
						m_SensorStatus[n].battery = data[cur_pos++];
						m_SensorStatus[n].selfID = data[cur_pos++];
						m_SensorStatus[n].timeout = data[cur_pos++];
						m_SensorStatus[n].rssi = data[cur_pos++];
						m_SensorStatus[n].status = data[cur_pos++];
						m_SensorStatus[n].hardwareType = data[cur_pos++];
						m_SensorStatus[n].appType = data[cur_pos++];
						n++;
					}
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

		/**
		 * Payload: result, status flags, current state, 16-bit local ADC and an FM-used byte. Then
		 * 17 bytes for each set bit 0..1 of FM-used (float GPM, three 4-byte accumulators,
		 * schedule index), a 16-bit sensor mask, and 5 bytes per set sensor bit (state,
		 * temperature, analog). Example: FM-used 0x03 and sensor mask 0x0001 give 6 + 34 + 2 + 5 =
		 * 47 payload bytes. A nonzero result is returned unchanged.
		 */
		byte ParseGetUnitStatus(byte[] data, short cur_pos, int num_bytes_in_buff) {
		byte ret;

		try {
			m_LastResult = data[cur_pos++];
			if (m_LastResult != 0) ret = m_LastResult;
			else {
				// A new object on every success, so arrays for absent meters or sensors are never
				// filled from an older reply.
				m_UnitStatus = new UnitStatusClass();
				m_UnitStatus.statusFlags   = data[cur_pos++];
				// PowerOutage is derived from the flags byte rather than sent separately.
				m_UnitStatus.PowerOutage   = (m_UnitStatus.statusFlags & UnitStatusClass.AQUA_STATUS_POWER_OUTAGE_MASK) != 0;
				m_UnitStatus.cur_state     = data[cur_pos++];
				m_UnitStatus.localSensorADC = twoBytesToShort(data, cur_pos); cur_pos+=2;
				m_UnitStatus.fm_used       = data[cur_pos++];
				byte sub_idx = 0;
				// Counts used meters to size the arrays, which are compacted: with FM-used 0x02
				// the arrays have length 1 and index 0 holds meter bit 1.
				for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
					if ( (m_UnitStatus.fm_used & (1 << idx)) != 0) sub_idx++;
				}
				// When no meter bit is set, no per-meter bytes are read and the arrays are not
				// assigned here.
				if (sub_idx > 0) {
					m_UnitStatus.cur_GPM = new float[sub_idx];
					m_UnitStatus.curAccum = new int[sub_idx];
					m_UnitStatus.totalTodayAccum = new int[sub_idx];
					m_UnitStatus.totalAccum = new int[sub_idx];
					m_UnitStatus.cur_sched_index  = new byte[sub_idx];
					sub_idx = 0;
					for (byte idx = 0; idx < AQUA_MAX_FM; idx++) {
						if ( (m_UnitStatus.fm_used & (1 << idx)) != 0) {
							m_UnitStatus.cur_GPM[sub_idx] = FourBytesToFloat(data, cur_pos);  cur_pos += 4;
							m_UnitStatus.curAccum[sub_idx]= FourBytesToInt(data, cur_pos);   cur_pos += 4;
							m_UnitStatus.totalTodayAccum[sub_idx]= FourBytesToInt(data, cur_pos);   cur_pos += 4;
							m_UnitStatus.totalAccum[sub_idx]= FourBytesToInt(data, cur_pos);   cur_pos += 4;
							m_UnitStatus.cur_sched_index[sub_idx]  = data[cur_pos++];
							sub_idx++;
						}
					}
				}
				// now see which sensors are present and get those statuses
				m_UnitStatus.sensor_mask  = twoBytesToShort(data, cur_pos);     cur_pos+=2;
				sub_idx = 0;
				for (byte idx = 0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
					if ( (m_UnitStatus.sensor_mask & (1 << idx)) != 0) sub_idx++;
				}
				if (sub_idx > 0) {
					m_UnitStatus.sensor_temp   = new short[sub_idx];
					m_UnitStatus.sensor_analog = new short[sub_idx];
					m_UnitStatus.sensor_state  = new byte[sub_idx];
					sub_idx = 0;
					for (byte idx = 0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
						if ( (m_UnitStatus.sensor_mask & (1 << idx)) != 0) {
							// Each sensor record starts with its state byte, unlike the
							// sensors-status reply, where the serial number comes first.
							m_UnitStatus.sensor_state[sub_idx] = data[cur_pos++];
							m_UnitStatus.sensor_temp[sub_idx]  = twoBytesToShort(data, cur_pos); cur_pos += 2;
							m_UnitStatus.sensor_analog[sub_idx]= twoBytesToShort(data, cur_pos); cur_pos += 2;
							sub_idx++;
						}
					}
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Alert payload with no result byte: version, 32-bit trigger mask, then one variable-length
	 * field per set mask bit, in ascending bit order. The bit order alone defines the byte order,
	 * so with bits 0 and 3 set, bit 0's field is read before bit 3's. Bits matching no case
	 * consume no bytes. m_AlertState is reused, so fields for bits not set keep earlier values.
	 * m_LastResult becomes OK on success and 1 on an exception.
	 */
	byte ParseGetAlertStatus(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
		int idx;
		byte ret;
		int bitmask;

		try
		{
			if (m_AlertState == null) m_AlertState = new AlertStateClass();
			m_AlertState.version = data[cur_pos++];
			m_AlertState.trig_mask = FourBytesToInt(data, cur_pos);  cur_pos += 4;
			bitmask = 1;
			// bitmask shifts left in step with idx2, so it always equals 1 << idx2; after 31
			// shifts it covers bit 31.
			for (byte idx2 = 0; idx2 < 32; idx2++) {
				if ((m_AlertState.trig_mask & bitmask) != 0) {
					switch (idx2) {
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_GENERAL_BIT:
							m_AlertState.trig.general = FourBytesToInt(data, cur_pos);  cur_pos += 4;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_FM_BIT:
							m_AlertState.trig.fm_quota = data[cur_pos++];
							// fm_quota bits 0 to 3 each add 9 bytes (float GPM, 4-byte
							// accumulation, schedule index); e.g. 0x05 adds 18 bytes, written to
							// indexes 0 and 2.
							for (idx = 0; idx < 4; idx++) {
								if ((m_AlertState.trig.fm_quota&(1<<idx)) != 0) {
									m_AlertState.fm_over_quota_GPM[idx]  = FourBytesToFloat(data, cur_pos);  cur_pos+=4;
									m_AlertState.fm_over_quota_accum[idx]   	 = FourBytesToInt(data, cur_pos);    cur_pos += 4;
									m_AlertState.fm_over_sched_index[idx]  = data[cur_pos++];
								}
							}
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_RELAYS_VALVES_BIT:
							m_AlertState.trig.valves_relay = data[cur_pos++];
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_TEMP_BIT:
							m_AlertState.trig.sensor_lo_temp = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							// Sensor values here are stored at the sensor's own bit index, not
							// compacted as in the unit-status reply. The low- and high-temperature
							// cases write the same sensor_temp slots, so the later bit wins when
							// both flag one sensor.
							for (idx=0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
								if ((m_AlertState.trig.sensor_lo_temp & (1 << idx)) != 0)  {
									m_AlertState.sensor_temp[idx]  = twoBytesToShort(data, cur_pos);  cur_pos+=2;
								}
							}
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_HI_TEMP_BIT:
							m_AlertState.trig.sensor_hi_temp = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							for (idx=0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
								if ((m_AlertState.trig.sensor_hi_temp & (1 << idx)) != 0)  {
									m_AlertState.sensor_temp[idx]  = twoBytesToShort(data, cur_pos);  cur_pos+=2;
								}
							}
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_ANA_BIT:
							m_AlertState.trig.sensor_lo_ana = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							for (idx=0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
								if ((m_AlertState.trig.sensor_lo_ana & (1 << idx)) != 0)  {
									m_AlertState.sensor_analog[idx]  = twoBytesToShort(data, cur_pos);  cur_pos+=2;
								}
							}
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_HI_ANA_BIT:
							m_AlertState.trig.sensor_hi_ana = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							for (idx=0; idx < SensorStatusClass.AQUA_MAX_SENSORS; idx++) {
								if ((m_AlertState.trig.sensor_hi_ana & (1 << idx)) != 0)  {
									m_AlertState.sensor_analog[idx]  = twoBytesToShort(data, cur_pos);  cur_pos+=2;
								}
							}
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_DIN_BIT:
							m_AlertState.trig.sensor_din = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							// We don't see any particular sensor info here ..
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_BAT_BIT:
							m_AlertState.trig.sensor_lo_bat = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_NO_RECEP_BIT:
							m_AlertState.trig.sensor_no_recep = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSOR_BUTTON_BIT:
							m_AlertState.trig.sensor_button = twoBytesToChar(data, cur_pos);  cur_pos += 2;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_FM1_BIT:  case AlertTrigClass.AQUA_ALERT_STATE_FM2_BIT:		// Error flow counters
							// Maps the two FM bits to array indexes 0 and 1, each followed by 17
							// bytes: float GPM, three 4-byte accumulators and a schedule index.
							idx = idx2-AlertTrigClass.AQUA_ALERT_STATE_FM1_BIT;
							m_AlertState.GPM[idx]= FourBytesToFloat(data, cur_pos);   cur_pos+=4;
							m_AlertState.Sched_accum[idx]   	   = FourBytesToInt(data, cur_pos);    cur_pos += 4;
							m_AlertState.Total_Today_accum[idx]    = FourBytesToInt(data, cur_pos);    cur_pos += 4;
							m_AlertState.Total_accum[idx]          = FourBytesToInt(data, cur_pos);    cur_pos += 4;
							m_AlertState.cur_sched_index[idx] = data[cur_pos++];
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_RELAYS_VALVES_BIT:
						{
							// valves/relays/digital input state byte, then the local sensor value
							byte cur_state = data[cur_pos++];
							// State byte bits: 0x01 and 0x02 valves on, 0x04 and 0x08 relays on,
							// 0x10 and 0x20 valve errors, 0x40 valves overridden, 0x80 digital
							// input on. The 16-bit local sensor value follows.
							m_AlertState.bValve1IsOn  = (cur_state&0x01) != 0;
							m_AlertState.bValve2IsOn  = (cur_state&0x02) != 0;
							m_AlertState.bValve1Error = (cur_state&0x10) != 0;
							m_AlertState.bValve2Error = (cur_state&0x20) != 0;
							m_AlertState.bValvesOverridden = (cur_state&0x40) != 0;
							m_AlertState.bRelay1IsOn   = (cur_state&0x04) != 0;
							m_AlertState.bRelay2IsOn   = (cur_state&0x08) != 0;
							m_AlertState.bDigitalInputIsOn = (cur_state&0x80) != 0;
							m_AlertState.local_sensor = twoBytesToShort(data, cur_pos);  cur_pos+=2;
							break;
						}
					}
				}
				bitmask <<= 1;
			}
			// Set only after every field parsed without an exception; a short buffer still sets it
			// to OK here and signals TOO_FEW through the return value.
			m_LastResult = AQUA_DECODE_OK;
			if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_LastResult = 1;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * The acknowledged message ID is the single byte at cur_pos. The length check uses cur_pos
	 * unchanged, so only the data start itself must fall within the count.
	 */
	byte ParseAlertAck(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	byte ret;
		try
		{
			m_AlertAckMsgID = data[cur_pos];
			if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
			}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * Reads a fixed 33-byte APN field, cut at the first zero and trimmed, into m_APN; ParseGetUSR
	 * and ParseGetPWD do the same for m_USR and m_PWD.
	 */
	byte ParseGetAPN(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	byte ret;
		try
		{
			m_APN = BytesToString(data, cur_pos, GPRS_PARAM_LEN);
			cur_pos+=GPRS_PARAM_LEN;
			if (cur_pos <= num_bytes_in_buff)
				ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
			}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	byte ParseGetUSR(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	byte ret;
		try
		{
			m_USR = BytesToString(data, cur_pos, GPRS_PARAM_LEN);
			cur_pos+=GPRS_PARAM_LEN;
			if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
			}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	byte ParseGetPWD(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	byte ret;
		try
		{
			m_PWD = BytesToString(data, cur_pos, GPRS_PARAM_LEN);
			cur_pos+=GPRS_PARAM_LEN;
			if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
			}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	/**
	 * The result byte and 16-bit field bitmap are read first, and the bitmap is stored in
	 * m_ComConfig even when the unit reports an error; that case returns UNIT_ERR. Otherwise bits
	 * 0 to 11 are scanned in ascending order, each set bit consuming its field's bytes, in the
	 * same order SendSetComConfig writes them. m_ComConfig is reused, so fields whose bits are
	 * clear keep earlier values.
	 */
	byte ParseGetComConfig(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	byte ret;

		try
		{
			m_LastResult = data[cur_pos++];
			if (m_ComConfig == null)
			{
				m_ComConfig = new ConfigComClass();
			}
			m_ComConfig.bitmap = twoBytesToShort(data, cur_pos);  cur_pos+=2;
			if (m_LastResult != 0) ret = AQUA_DECODE_UNIT_ERR;
			else  {
				int bitmask = 1;
				// Only the low 12 bits select fields; bits 12 to 15 are kept in the bitmap but
				// consume nothing.
				for (byte idx2 = 0; idx2 < 12; idx2++) {
					if ( (m_ComConfig.bitmap&bitmask) != 0) {
						switch (idx2) {
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_TRANSPORT_MODE:
								m_ComConfig.iTransportMode = data[cur_pos++];
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_UDP_SERVER_ACK:
								m_ComConfig.iUDPServerAck = twoBytesToChar(data, cur_pos); cur_pos += 2;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_KEEP_ALIVE:
								m_ComConfig.iKeepAliveSec = twoBytesToChar(data, cur_pos); cur_pos += 2;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_IP:
								// The server IP is read little-endian; intToIp prints the most
								// significant byte first, so the address prints in reverse wire
								// order.
								m_ComConfig.lServerIP  = FourBytesToInt(data, cur_pos); cur_pos+=4;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_PORT:
								m_ComConfig.iServerPort = twoBytesToChar(data, cur_pos); cur_pos += 2;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_DEVICE_ID:
								m_ComConfig.DeviceID = FourBytesToInt(data, cur_pos); cur_pos+=4;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_MODEM_MODE:
								m_ComConfig.iModemMode = data[cur_pos++];
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_TIME_DIFF:
								m_ComConfig.iSetClockMinDiff = byteToPositiveShort(data[cur_pos++]);
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_CONNECT_LIMITS:
								m_ComConfig.server_connect_min = byteToPositiveShort(data[cur_pos++]);
								m_ComConfig.max_hourly_connects = byteToPositiveShort(data[cur_pos++]);
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_FALLBACK_URL:
								// The fallback block is 36 bytes: 33 bytes of URL text, a 16-bit
								// port and one unsigned retry count.
								m_ComConfig.FallbackURL = BytesToString(data, cur_pos, GPRS_PARAM_LEN);		     cur_pos += GPRS_PARAM_LEN;
								m_ComConfig.FallbackPort = twoBytesToChar(data, cur_pos);  						     cur_pos += 2;
								m_ComConfig.TriesTillFallback = byteToPositiveShort(data[cur_pos++]);
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_WIFI:
								m_ComConfig.ClientSecurity  = data[cur_pos++];
								// The WiFi block is a security byte followed by SSID and key
								// fields of fixed width.
								m_ComConfig.ClientSSID  = BytesToString(data, cur_pos, ConfigComClass.AQUA_SSID_LENGTH);   cur_pos += ConfigComClass.AQUA_SSID_LENGTH;
								m_ComConfig.ClientKEY  = BytesToString(data, cur_pos, ConfigComClass.AQUA_KEY_LENGTH);    cur_pos += ConfigComClass.AQUA_KEY_LENGTH;
								break;
							case ConfigComClass.AQUA_COM_CONFIG_FIELD_ENABLES:
								m_ComConfig.Enables  = data[cur_pos++];
								break;
						}
					}
					bitmask <<= 1;
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);

	}

	/**
	 * Reads the operation byte into m_TCPReplyOp; m_LastResult is cleared only for ID_VALID and
	 * SEND_KA.
	 */
	byte ParseTCPReply(byte[] data, int cur_pos, int num_bytes_in_buff)
	{
	byte ret;
		try
		{
			m_TCPReplyOp = data[cur_pos++];
			if (m_TCPReplyOp == AQUA_OPER_ID_VALID)
			{
				m_LastResult = 0;
			} else if (m_TCPReplyOp == AQUA_OPER_SEND_KA) {
				m_LastResult = 0;
			}
			if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
			else ret = AQUA_DECODE_TOO_FEW;
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	//
	//----------------------------------------
	//
	byte ParseStatus(byte[] data, short cur_pos, int num_bytes_in_buff)
	{
	// Result byte and 16-bit field bitmap first; the bitmap is stored even on error, which returns
	// UNIT_ERR. Set bits are then handled in ascending order, up to bit 15. Bits with no matching
	// case consume nothing, and m_StatusReply is reused, so absent fields keep earlier values.
	byte ret;
	int bitmask;

		try
		{
			m_LastResult = data[cur_pos++];
			if (m_StatusReply == null) m_StatusReply = new StatusReplyClass();
			m_StatusReply.bitmap = twoBytesToShort(data, cur_pos); cur_pos += 2;
			if (m_LastResult != 0) ret = AQUA_DECODE_UNIT_ERR;
			else  {
				bitmask = 1;
				for (byte idx2 = 0; idx2 < 16; idx2++) {
					if ( (m_StatusReply.bitmap&bitmask) != 0) {
						switch (idx2) {
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_VERSION:
								m_StatusReply.ver_aqua_major = data[cur_pos++];
								m_StatusReply.ver_aqua_minor = data[cur_pos++];
								m_StatusReply.ver_hw_major   = data[cur_pos++];
								m_StatusReply.ver_hw_minor   = data[cur_pos++];
								m_StatusReply.ver_modem_major   = data[cur_pos++];
								m_StatusReply.ver_modem_minor   = data[cur_pos++];
								// The signed comparison makes the version field 8 bytes when the
								// aqua minor is 0x11 or more and 7 bytes otherwise, e.g. a minor
								// of 0x10 skips the MasterRF major byte and leaves its old value.
								if (m_StatusReply.ver_aqua_minor >= VER_MINOR_MASTERRF_VER) {
									m_StatusReply.ver_MasterRF_major= data[cur_pos++];
								}
								m_StatusReply.ver_MasterRF_minor= data[cur_pos++];
								break;
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_RF:
								m_StatusReply.rssi      = data[cur_pos++];
								m_StatusReply.cellID    = twoBytesToChar(data, cur_pos); cur_pos += 2;
								break;
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_SIM_ID:
								m_StatusReply.sim_id    = BytesToString(data, cur_pos, StatusReplyClass.AQUA_SIM_ID_LENGTH);      cur_pos += StatusReplyClass.AQUA_SIM_ID_LENGTH;
								break;
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_IMEI:
								m_StatusReply.imei      = BytesToString(data, cur_pos, StatusReplyClass.AQUA_IMEI_LENGTH);
								cur_pos += StatusReplyClass.AQUA_IMEI_LENGTH;
								break;
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_CARRIER:
								m_StatusReply.CountryCode = twoBytesToChar(data, cur_pos); cur_pos += 2;
								m_StatusReply.NetworkCode = twoBytesToChar(data, cur_pos); cur_pos += 2;
								// The carrier field is 4 bytes plus 4 per saved network: a country
								// code and a network code for each.
								for (byte k = 0; k < StatusReplyClass.AQUA_NUM_NETWORKS_SAVED; k++)	{
									m_StatusReply.AvailCountryCode[k]= twoBytesToChar(data, cur_pos); cur_pos += 2;
									m_StatusReply.AvailNetworkCode[k] =twoBytesToChar(data, cur_pos); cur_pos += 2;
								}
								break;
							case StatusReplyClass.AQUA_GET_STATUS_FIELD_APN:
								m_StatusReply.APN = BytesToString(data, cur_pos, GPRS_PARAM_LEN);	      cur_pos += GPRS_PARAM_LEN;
								break;
						}
					}
					bitmask <<= 1;
				}
				// in case of more complicated expansion, this is how we'll know it's too short .. etc
				if (cur_pos <= num_bytes_in_buff) ret = AQUA_DECODE_OK;
				else ret = AQUA_DECODE_TOO_FEW;
			}
		}
		catch (Exception exc)
		{
			ret = AQUA_DECODE_EXCEPTION;
			m_ReplyStr  = exc.getMessage();
		}
		return(ret);
	}

	//
	//-----------------------------------------------------------
	//
	//        Commands asking for data
	//
	//-----------------------------------------------------------
	public short SendGetStatus(byte[] out_buf, int bitmap)
	{
	// The framed Send methods share one pattern: write message number and opcode, put the payload
	// from position 14, then call add_chksum to fill the rest of the header and the checksum. The
	// return is the frame length to transmit, 0 if out_buf is too small for add_chksum, or -1 on
	// an exception. Here the payload is the 16-bit field bitmap, low byte first; unencrypted, the
	// frame is 14 + 2 + 1 = 17 bytes.
	short cur_pos;

		try
		{
			out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;
			out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_STATUS;
			cur_pos = AQUA_MSG_DATA_POS;
			out_buf[cur_pos++] = (byte)(bitmap   & 0x00FF);
			out_buf[cur_pos++] = (byte)((bitmap >> 8) & 0x00FF);
			// Positions 0 to 6 and 8 to 12 are left to add_chksum, so only the message number and
			// opcode are written before it.
			cur_pos = add_chksum(out_buf, cur_pos);
		}
		catch (Exception exc)
		{
			m_ExecStr  = exc.getMessage();
			// -1 distinguishes an exception from add_chksum's 0 for a buffer that is too small.
			cur_pos    = -1;
		}
		return(cur_pos);
	}

	/**
	 * Requests sensors status with a 16-bit bitmap, low byte first; only the low 16 bits of the
	 * short are sent.
	 */
	public short SendGetSensorsStatus(byte[] out_buf, short bitmap)
	{
	short cur_pos;

		try
		{
			out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;
			out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_SENSORS_STATUS;
			cur_pos = AQUA_MSG_DATA_POS;
			out_buf[cur_pos++] = (byte)(bitmap   & 0x00FF);
			out_buf[cur_pos++] = (byte)((bitmap >> 8) & 0x00FF);
			cur_pos = add_chksum(out_buf, cur_pos);
		}
		catch (Exception exc)
		{
			m_ExecStr  = exc.getMessage();
			cur_pos    = -1;
		}
		return(cur_pos);
	}

	/**
	 * Empty payload: the frame is the 14-byte header plus checksum, 15 bytes unencrypted.
	 */
	public short SendGetUnitStatus(byte[] out_buf)
	{
		short cur_pos;

			try
			{
				out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;
				out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_UNIT_STATUS;
				cur_pos = AQUA_MSG_DATA_POS;
				cur_pos = add_chksum(out_buf, cur_pos);
			}
			catch (Exception exc)
			{
				m_ExecStr  = exc.getMessage();
				cur_pos    = -1;
			}
		return(cur_pos);
	}

	/**
	 * The mask comes from m_TrigMask, not from p_Trig, and must be set before the call. For each
	 * set mask bit, in ascending order, the matching p_Trig field follows: 4 bytes for general,
	 * one for fm_quota or valves_relay, two little-endian bytes for each sensor mask. Bits with no
	 * case add nothing, so the payload is 4 bytes plus the sum of the selected fields.
	 */
	public short SendClearAlerts(byte[] out_buf, AlertTrigClass p_Trig)
	{
		short cur_pos;

		try
		{
			out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
			out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_CLR_ALERT_TRIG;
			cur_pos = AQUA_MSG_DATA_POS;
			// IntToFourBytes writes little-endian and returns the position after its four bytes,
			// 18 here.
			cur_pos = IntToFourBytes(out_buf, cur_pos, m_TrigMask);
			int bitmask = 1;
			for (byte idx2 = 0; idx2 < 32; idx2++) {
				if ((m_TrigMask & bitmask) != 0) {
					switch (idx2) {
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_GENERAL_BIT:
							cur_pos = IntToFourBytes(out_buf, cur_pos, p_Trig.general);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_FM_BIT:
							out_buf[cur_pos++] = p_Trig.fm_quota;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_RELAYS_VALVES_BIT:
							out_buf[cur_pos++] = p_Trig.valves_relay;
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_TEMP_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_temp & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_temp >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_HI_TEMP_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_hi_temp & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_hi_temp >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_ANA_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_ana & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_ana >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_HI_ANA_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_hi_ana & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_hi_ana >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_DIN_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_din & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_din >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_LO_BAT_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_bat & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_lo_bat >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSORS_NO_RECEP_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_no_recep & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_no_recep >> 8);
							break;
						case AlertTrigClass.AQUA_ALERT_STATE_TRIG_SENSOR_BUTTON_BIT:
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_button & 0x00FF);
							out_buf[cur_pos++] = (byte) (p_Trig.sensor_button >> 8);
							break;
					}
				}
				bitmask <<= 1;
			}
			cur_pos = add_chksum(out_buf, cur_pos);
		}
		catch (Exception exc)
		{
			m_ExecStr  = exc.getMessage();
			cur_pos    = -1;
		}
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands asking for alert status (data)
	//
	//-----------------------------------------------------------
	public short SendGetAlertStatus(byte[] out_buf)
	{
	// Empty payload; the reply is parsed by ParseGetAlertStatus into m_AlertState.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_ALERT_STATUS;
        	cur_pos = AQUA_MSG_DATA_POS;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands setting the actual time on aqua
	//
	//-----------------------------------------------------------
	public short SendSetClock(byte[] out_buf, byte operation)
	{
	// One operation byte; the reply echoes an operation into m_ClockReplyOp.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_CLOCK;
        	cur_pos = AQUA_MSG_DATA_POS;
        	out_buf[cur_pos++] = operation;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands working with GPRS - APN,PWD,USR
	//
	//-----------------------------------------------------------
	public short SendGPRSParam(byte[] out_buf, byte operation)
	{
	// The message number is written before the operation is checked. An unknown operation returns
	// 0 without calling add_chksum, so the header stays incomplete. SET operations send the
	// matching 33-byte text, space-padded or cut; a null string throws inside StringToBytes and
	// yields -1. GET operations send no payload.
	short cur_pos;

        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	cur_pos = AQUA_MSG_DATA_POS;
        	switch (operation)
        	{
        	case AQUA_GPRS_SET_APN:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_APN;
        		cur_pos = StringToBytes(out_buf, cur_pos, m_APN,  GPRS_PARAM_LEN);
        		break;
        	case AQUA_GPRS_SET_USR:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_USR;
        		cur_pos = StringToBytes(out_buf, cur_pos, m_USR,  GPRS_PARAM_LEN);
        		break;
        	case AQUA_GPRS_SET_PWD:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_PWD;
        		cur_pos = StringToBytes(out_buf, cur_pos, m_PWD,  GPRS_PARAM_LEN);
        		break;
        	case AQUA_GPRS_GET_APN:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_APN;
        		break;
        	case AQUA_GPRS_GET_USR:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_USR;
        		break;
        	case AQUA_GPRS_GET_PWD:
        		out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_PWD;
        		break;
        	default:
        		return(0);
        	}
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

//-----------------------------------------------------
//
//   Reset command - reset AquaIMP
//
//-----------------------------------------------------
	public short SendResetRTUCmd(byte[] out_buf)
	{
		// The two security bytes, low byte first, are the whole payload; SendReRegisterCmd sends
		// the same payload under its own opcode.
		short cur_pos;

        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;
			out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_RESET;
			cur_pos   = AQUA_MSG_DATA_POS;
			out_buf[cur_pos++] = AQUA_SECURITY0;
			out_buf[cur_pos++] = AQUA_SECURITY1;
			cur_pos   = add_chksum(out_buf, cur_pos);
        }
        catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	public short SendReRegisterCmd(byte[] out_buf)
	{
		short cur_pos;
			try
			{
				out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;
				out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_REREGISTER;
				cur_pos   = AQUA_MSG_DATA_POS;
				out_buf[cur_pos++] = AQUA_SECURITY0;
				out_buf[cur_pos++] = AQUA_SECURITY1;
				cur_pos   = add_chksum(out_buf, cur_pos);
			}
			catch (Exception exc)
			{
				m_ExecStr  = exc.getMessage();
				cur_pos    = -1;
			}
		return(cur_pos);
	}


//
//-----------------------------------------------------
//
//        Commands for TCP
//
//-----------------------------------------------------
	public short SendTCPReply(byte[] out_buf, byte operation)
	{
	// One operation byte after the header.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_TCP_SERVER;
        	cur_pos = AQUA_MSG_DATA_POS;
        	out_buf[cur_pos++] = operation;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands asking for alert configuration (data)
	//
	//-----------------------------------------------------------
	public short SendGetAlertConfig(byte[] out_buf)
	{
	// Empty payload; the reply is handled by ParseGetAlertConfig.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_ALERT_CONFIG;
        	cur_pos = AQUA_MSG_DATA_POS;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands for configuring Alert Settings
	//
	//-----------------------------------------------------------
	public short SendSetAlertConfig(byte[] out_buf)
	{
	// m_AlertConfig must be non-null, or the exception path returns -1. The payload is the 22-byte
	// trigger block, four counters narrowed through ShortPositiveToByte and the 16-bit periodic
	// status: the reply layout without its result byte.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_ALERT_CONFIG;
        	cur_pos = AQUA_MSG_DATA_POS;
        	cur_pos = TransferAlertTrigs(out_buf, cur_pos, m_AlertConfig.trig, false);
        	out_buf[cur_pos++] = ShortPositiveToByte(m_AlertConfig.MaximumAlertsPerDay);
        	out_buf[cur_pos++] = ShortPositiveToByte(m_AlertConfig.AlertRetries);
        	out_buf[cur_pos++] = ShortPositiveToByte(m_AlertConfig.PollTime);
        	out_buf[cur_pos++] = ShortPositiveToByte(m_AlertConfig.PollErrorLoops);
        	out_buf[cur_pos++] = (byte)(m_AlertConfig.PeriodicUnitStatus & 0x00FF);
        	out_buf[cur_pos++] = (byte)(m_AlertConfig.PeriodicUnitStatus >> 8);
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	/**
	 * Returns 0 and leaves out_buf untouched while m_ConfigAPPWD is null. Otherwise name and
	 * password each fill AQUA_AP_NAME_PWD_LEN bytes, cut or padded with zero bytes rather than
	 * spaces, and the frame length or -1 is returned.
	 */
	public short SendAPAuthentication(byte[] out_buf) {
		short ret = 0;
		short cur_pos = AQUA_MSG_DATA_POS;

		if (m_ConfigAPPWD != null) {
			try {
				out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;        // Don't care msg num
				out_buf[AQUA_MSG_OPCODE_POS] = AQUA_OPCODE_AP_PWD_AUTHENTICATION;
				cur_pos = StringToBytesPadZero(out_buf, cur_pos, m_ConfigAPPWD.Name, ConfigAPPWDClass.AQUA_AP_NAME_PWD_LEN);
				cur_pos = StringToBytesPadZero(out_buf, cur_pos, m_ConfigAPPWD.Password, ConfigAPPWDClass.AQUA_AP_NAME_PWD_LEN);
				ret = add_chksum(out_buf, cur_pos);
			} catch (Exception exc) {
				m_ExecStr = exc.getMessage();
				ret = -1;
			}
		}
		return ret;
	}

	//-----------------------------------------------------------
//       Commands asking for OTAP
//-----------------------------------------------------------
	public short SendAquaModemOTAP(byte[] out_buf, OTAPClass p_OTAP) {
		// The payload starts with four security bytes and the operation, followed by
		// operation-specific fields. Unknown operations return -1 before add_chksum. Example: a
		// transfer block with dataSize 100 gives 14 + 4 + 1 + 1 + 4 + 2 + 100 = 126 bytes before
		// the checksum, 127 unencrypted. p_OTAP.data must hold at least dataSize bytes.
		int i;
		short cur_pos = -1;

		try {
			out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;        // Don't care msg num
			out_buf[AQUA_MSG_OPCODE_POS] = AQUA_OPCODE_AQUAMODEM_OTAP;
			cur_pos = AQUA_MSG_DATA_POS;
			out_buf[cur_pos++] = AQUA_SECURITY0;
			out_buf[cur_pos++] = AQUA_SECURITY1;
			out_buf[cur_pos++] = OTAPClass.JAVA_SECURITY2;
			out_buf[cur_pos++] = OTAPClass.JAVA_SECURITY3;
			out_buf[cur_pos++] = p_OTAP.operation;

			// GET_INFO_BLOCK sends nothing after the operation byte. PERFORM_CHECKSUM and
			// ERASE_AREA send index, 4-byte address and 4-byte size; RESET_BOARD sends only the
			// index.
			switch (p_OTAP.operation) {
				case OTAPClass.AQUAMODEM_OTAP_GET_INFO_BLOCK:
					break;
				case OTAPClass.AQUAMODEM_OTAP_PERFORM_CHECKSUM:
				case OTAPClass.AQUAMODEM_OTAP_ERASE_AREA:
					out_buf[cur_pos++] = p_OTAP.index;
					out_buf[cur_pos++] = (byte)(p_OTAP.flashAddr & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 8) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 16) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 24) & 0xFF);
					out_buf[cur_pos++] = (byte)(p_OTAP.dataSize  & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.dataSize >> 8) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.dataSize >> 16) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.dataSize >> 24) & 0xFF);
					break;
				case OTAPClass.AQUAMODEM_OTAP_TRANSFER_BLOCK:
					out_buf[cur_pos++] = p_OTAP.index;
					out_buf[cur_pos++] = (byte)(p_OTAP.flashAddr  & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 8) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 16) & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.flashAddr >> 24) & 0xFF);
					out_buf[cur_pos++] = (byte)(p_OTAP.dataSize  & 0xFF);
					out_buf[cur_pos++] = (byte)((p_OTAP.dataSize >> 8) & 0xFF);
					// Only the low 16 bits of dataSize go on the wire, but the loop copies the
					// full dataSize count.
					for (i = 0; i < p_OTAP.dataSize; i++)
					{
						out_buf[cur_pos++] = p_OTAP.data[i];
					}
					break;
				case OTAPClass.AQUAMODEM_OTAP_RESET_BOARD:
					out_buf[cur_pos++] = p_OTAP.index;
					break;
				default:
					return(-1);
			}
			// done to here - now have to add checksum
			cur_pos = add_chksum(out_buf, cur_pos);
		} catch (Exception exc) {
			m_ExecStr = exc.getMessage();
			cur_pos = -1;
		}
		return (cur_pos);
	}

	//-----------------------------------------------------------
//       Connection string "@<device id>@"
//-----------------------------------------------------------
	public short SendConnectionStr(byte[] out_buf) {
		// Writes a bare text identifier with no header, length or checksum, starting at position
		// 0; the return is the byte count, 12, or -1 on an exception.
		short cur_pos = 0;

		try {
			// %010d zero-pads to ten characters, so m_DeviceID 50 gives "@0000000050@". Only the
			// first 12 characters are copied.
			String StrDeviceID = String.format("@%010d@", m_DeviceID);
			for (byte i=0; i < 12; i++) {
				out_buf[cur_pos++] = (byte)StrDeviceID.charAt(i);
			}
		} catch (Exception exc) {
			m_ExecStr = exc.getMessage();
			cur_pos = -1;
		}
		return (cur_pos);
	}

	//
//------------------------------------------------------------
//
//      Simulated alert
//
//------------------------------------------------------------
	public short SendSimulatedAlert(byte[] out_buf)
	{
	// Builds a frame in the layout ParseGetAlertStatus reads: version byte, 4-byte trigger mask
	// with only bit 0 set, then the 4-byte value for that bit. Unlike the other Send methods, it
	// uses message number 7.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = 7;
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_ALERT;
        	cur_pos = AQUA_MSG_DATA_POS;
        	out_buf[cur_pos++] = 0;		// version
        	int trig_mask    = 1;		// only the general trigger follows
        	cur_pos = IntToFourBytes(out_buf, cur_pos, trig_mask);
        	int general_trig = 32;
        	cur_pos = IntToFourBytes(out_buf, cur_pos, general_trig);
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}

	//
	//-----------------------------------------------------------
	//
	//       Commands for configuring Schedule Settings on AquaProgN
	//
	//-----------------------------------------------------------
		public short SendSetSchedConfig(byte[] out_buf)
		{
		short cur_pos;

	        try
	        {
	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_SCHED_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	// first two bytes: MV index and day index
	        	out_buf[cur_pos++] = m_MVIndex;
	        	out_buf[cur_pos++] = m_DayIndex;
	         	// Writes each entry in the 12-byte order ParseGetSchedConfig reads, after the MV
	         	// and day index bytes; every slot of m_SchedConfig must be filled first.
	         	for (byte idx = 0; idx <  SchdConfigClass.AQUA_MAX_SCHEDULES; idx++)
	    		{
	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].StartMinutes & 0x00FF);
	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].StartMinutes >> 8);
	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].StopMinutes & 0x00FF);
	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].StopMinutes >> 8);

	         		// maxGPM is sent as its IEEE 754 bit pattern, little-endian, matching
	         		// FourBytesToFloat on the reply side.
	         		cur_pos = FloatToFourBytes(out_buf, cur_pos, m_SchedConfig[idx].maxGPM);

	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].maxGallons & 0x00FF);
	         		out_buf[cur_pos++] = (byte)(m_SchedConfig[idx].maxGallons >> 8);
	         		out_buf[cur_pos++] = m_SchedConfig[idx].NameIndex;
	         		out_buf[cur_pos++] = m_SchedConfig[idx].Flags;
	    		}
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


	//
	//-----------------------------------------------------------
	//
	//       Commands asking for schedule configuration (data)
	//
	//-----------------------------------------------------------
	public short SendGetSchedConfig(byte[] out_buf)
	{
	// Sends only m_MVIndex and m_DayIndex; the reply echoes both ahead of the schedule entries.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_SCHED_CONFIG;
        	cur_pos = AQUA_MSG_DATA_POS;
    		out_buf[cur_pos++] = m_MVIndex;
    		out_buf[cur_pos++] = m_DayIndex;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}


	//
	//-----------------------------------------------------------
	//
	//       Commands for configuring Sensor Settings on AquaIMP
	//
	//-----------------------------------------------------------
		public short SendSetSensorConfig(byte[] out_buf)
		{
		// m_SensorConfig must be non-null. The payload is the sensor index followed by the
		// ParseGetSensorConfig layout after its index byte, with the name cut or space-padded to
		// AQUA_SENSOR_NAME_LEN.
		short cur_pos;

	        try
	        {
	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_SENSOR_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	out_buf[cur_pos++] = m_SensorIndex;
	        	cur_pos = IntToFourBytes(out_buf, cur_pos, m_SensorConfig.serialNumber);
	         	cur_pos = StringToBytes(out_buf, cur_pos, m_SensorConfig.Name, SensorConfigClass.AQUA_SENSOR_NAME_LEN);
	         	out_buf[cur_pos++] = (byte)(m_SensorConfig.minTemperature & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.minTemperature >> 8);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.maxTemperature & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.maxTemperature >> 8);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.minSensor & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.minSensor >> 8);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.maxSensor & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_SensorConfig.maxSensor >> 8);
	        	cur_pos = IntToFourBytes(out_buf, cur_pos, m_SensorConfig.flags);
	        	out_buf[cur_pos++] = m_SensorConfig.TemperatureOffset;
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


	//
	//-----------------------------------------------------------
	//
	//       Commands asking for sensor configuration (data)
	//
	//-----------------------------------------------------------
	public short SendGetSensorConfig(byte[] out_buf)
	{
	// Sends only m_SensorIndex as payload.
	short cur_pos;
        try
        {
        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_SENSOR_CONFIG;
        	cur_pos = AQUA_MSG_DATA_POS;
        	out_buf[cur_pos++] = m_SensorIndex;
        	cur_pos = add_chksum(out_buf, cur_pos);
        } catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}


	//
	//-----------------------------------------------------------
	//
	//       Commands for configuring IO Settings on AquaIMP
	//
	//-----------------------------------------------------------
		public short SendSetIOConfig(byte[] out_buf)
		{
		// m_IOConfig must be non-null and its arrays filled. The field order mirrors
		// ParseGetIOConfig without the result byte: 42 bytes plus the schedule names, each cut or
		// space-padded to AQUA_SCH_NAME_LEN.
		short cur_pos;

	        try
	        {
	        	int idx;

	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_IO_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	for (idx = 0; idx < AQUA_MAX_FM; idx++) {
	        		cur_pos = FloatToFourBytes(out_buf, cur_pos, m_IOConfig.HFM_K_val[idx]);
	        	}
	        	for (idx = 0; idx < AQUA_MAX_FM; idx++) {
	        		cur_pos = FloatToFourBytes(out_buf, cur_pos, m_IOConfig.HFM_Offset_val[idx]);
	        	}
	    		out_buf[cur_pos++] = (byte)(m_IOConfig.SensorUpThreshold & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.SensorUpThreshold >> 8);
	    		out_buf[cur_pos++] = (byte)(m_IOConfig.SensorDnThreshold & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.SensorDnThreshold >> 8);
	    		out_buf[cur_pos++] = (byte) (m_IOConfig.SensorUpTime & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.SensorUpTime >> 8);
	    		out_buf[cur_pos++] = (byte) (m_IOConfig.SensorDnTime & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.SensorDnTime >> 8);
	        	out_buf[cur_pos++] = m_IOConfig.SenFlags;
	    		out_buf[cur_pos++] = m_IOConfig.DigitalFlags;
	    		out_buf[cur_pos++] = (byte) (m_IOConfig.digital_debounce & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.digital_debounce >> 8);
	    		out_buf[cur_pos++] = m_IOConfig.Flags;
	    		for (idx=0; idx < AQUA_MAX_FM; idx++) {
	    			out_buf[cur_pos++]   = m_IOConfig.FM_flags[idx];
	    		}
	    		for (idx=0; idx < AQUA_MAX_FM; idx++) {
	    			out_buf[cur_pos++]   = ShortPositiveToByte(m_IOConfig.criticalPercent[idx]);
	    		}
	    		for (idx = 0; idx < IOConfigClass.AQUA_NUM_SCH_NAMES; idx++) {
	    			cur_pos = StringToBytes(out_buf, cur_pos, m_IOConfig.SchName[idx], IOConfigClass.AQUA_SCH_NAME_LEN);
	    		}
	    		out_buf[cur_pos++] = (byte)(m_IOConfig.SensorPeriodicSec & 0x00FF);
	        	out_buf[cur_pos++] = (byte)(m_IOConfig.SensorPeriodicSec >> 8);
	    		out_buf[cur_pos++]   = ShortPositiveToByte(m_IOConfig.SensorOfflineMin);
	    		out_buf[cur_pos++]   = m_IOConfig.MasterSelfID;
	    		out_buf[cur_pos++]   = m_IOConfig.CustomerID;
	    		for (idx=0; idx < AQUA_MAX_FM; idx++) {
	    			out_buf[cur_pos++]   = ShortPositiveToByte(m_IOConfig.lfm_debounce_ms[idx]);
	    		}
	    		for (idx=0; idx < AQUA_MAX_FM; idx++) {
	    			out_buf[cur_pos++]   = ShortPositiveToByte(m_IOConfig.WaterOffSec[idx]);
	    		}
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


		//
		//-----------------------------------------------------------
		//
		//       Commands asking for IO configuration (data)
		//
		//-----------------------------------------------------------
		public short SendGetIOConfig(byte[] out_buf)
		{
		// Empty payload; the reply fills m_IOConfig through ParseGetIOConfig.
		short cur_pos;
	        try
	        {
	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_IO_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


		//
		//-----------------------------------------------------------
		//
		//       Commands for configuring Com Settings on AquaIMP
		//
		//-----------------------------------------------------------
		public short SendSetComConfig(byte[] out_buf, ConfigComClass comCfg)
		{
		// Writes the 16-bit bitmap, then for each set bit 0 to 11 in ascending order the field
		// bytes ParseGetComConfig reads for that bit; bits 12 to 15 are sent but add no data.
		// Example: bitmap 0x0011 sends the transport mode byte, then the 2-byte server port...
		// only if those constants are bits 0 and 4, so the order always follows bit position, not
		// case order.
		short cur_pos;

	        try
	        {
	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SET_COM_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	// read bitmap - see which of these are on and only in those cases set data
	        	out_buf[cur_pos++] = (byte)(comCfg.bitmap   & 0x00FF);
	    		out_buf[cur_pos++] = (byte)(comCfg.bitmap >> 8);
	    		int bitmask = 1;
				for (byte idx = 0; idx < 12; idx++)
				{
					if ( (comCfg.bitmap&bitmask) != 0) {
						switch (idx) {
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_TRANSPORT_MODE:
							out_buf[cur_pos++] = comCfg.iTransportMode;
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_UDP_SERVER_ACK:
				    		out_buf[cur_pos++] = (byte)(comCfg.iUDPServerAck   & 0x00FF);
				    		out_buf[cur_pos++] = (byte)(comCfg.iUDPServerAck >> 8);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_KEEP_ALIVE:
				    		out_buf[cur_pos++] = (byte)(comCfg.iKeepAliveSec   & 0x00FF);
				    		out_buf[cur_pos++] = (byte)(comCfg.iKeepAliveSec >> 8);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_IP:
				    		out_buf[cur_pos++] = (byte)(comCfg.lServerIP & 0x00FF);
				    		out_buf[cur_pos++] = (byte)((comCfg.lServerIP >> 8) & 0x00FF);
				    		out_buf[cur_pos++] = (byte)((comCfg.lServerIP >> 16) & 0x00FF);
				    		out_buf[cur_pos++] = (byte)((comCfg.lServerIP >> 24) & 0x00FF);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_SERVER_PORT:
				    		out_buf[cur_pos++] = (byte)(comCfg.iServerPort   & 0x00FF);
				    		out_buf[cur_pos++] = (byte)(comCfg.iServerPort >> 8);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_DEVICE_ID:
							out_buf[cur_pos++] = (byte)(comCfg.DeviceID & 0x00FF);		// DeviceID
				    		out_buf[cur_pos++] = (byte)((comCfg.DeviceID >> 8) & 0x00FF);
				    		out_buf[cur_pos++] = (byte)((comCfg.DeviceID >> 16) & 0x00FF);
				    		out_buf[cur_pos++] = (byte)((comCfg.DeviceID >> 24) & 0x00FF);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_MODEM_MODE:
							out_buf[cur_pos++] = comCfg.iModemMode;
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_TIME_DIFF:
							out_buf[cur_pos++] = ShortPositiveToByte(comCfg.iSetClockMinDiff);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_CONNECT_LIMITS:
							out_buf[cur_pos++] = ShortPositiveToByte(comCfg.server_connect_min);
							out_buf[cur_pos++] = ShortPositiveToByte(comCfg.max_hourly_connects);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_FALLBACK_URL:
							// The fallback URL is cut or space-padded to 33 bytes, followed by the
							// 16-bit port and one retry byte: 36 bytes, as the parser expects.
							cur_pos = StringToBytes(out_buf, cur_pos, comCfg.FallbackURL,GPRS_PARAM_LEN);
							out_buf[cur_pos++] = (byte)(comCfg.FallbackPort    & 0x00FF);
				    		out_buf[cur_pos++] = (byte)(comCfg.FallbackPort >> 8);
							out_buf[cur_pos++] = ShortPositiveToByte(comCfg.TriesTillFallback);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_WIFI:
							out_buf[cur_pos++] = comCfg.ClientSecurity;
							cur_pos = StringToBytes(out_buf, cur_pos, comCfg.ClientSSID, ConfigComClass.AQUA_SSID_LENGTH);
							cur_pos = StringToBytes(out_buf, cur_pos, comCfg.ClientKEY, ConfigComClass.AQUA_KEY_LENGTH);
							break;
						case ConfigComClass.AQUA_COM_CONFIG_FIELD_ENABLES:
							out_buf[cur_pos++] = comCfg.Enables;
							break;
						}
					}
					bitmask <<= 1;
				}
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


	//
	//-----------------------------------------------------------
	//
	//       Commands asking for config (data)
	//
	//-----------------------------------------------------------
		public short SendGetComConfig(byte[] out_buf, int bitmap)
		{
		// Sends only the 16-bit bitmap, low byte first, selecting which com fields the reply
		// carries.
		short cur_pos;
	        try
	        {
	        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;		// Don't care msg num
	        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_GET_COM_CONFIG;
	        	cur_pos = AQUA_MSG_DATA_POS;
	        	// read bitmap
	        	out_buf[cur_pos++] = (byte)(bitmap   & 0x00FF);
	    		out_buf[cur_pos++] = (byte)(bitmap >> 8);
	        	cur_pos = add_chksum(out_buf, cur_pos);
	        } catch (Exception exc)
	        {
	            m_ExecStr  = exc.getMessage();
	            cur_pos    = -1;
	        }
	        return(cur_pos);
		}


	//
//-----------------------------------------------------------
//
//       Special Requests for VALVES/RELAY/etc control
//
//-----------------------------------------------------------
	public short SendSpecial(byte[] out_buf, SpecialOperationClass p_Special)
	{
	// The operation byte is always sent. Extra bytes depend on it: a test number, an accumulation
	// mask with values, a 2 by 7 override table, or one or two mask bytes. Operations with no
	// case, like the listed no-argument ones, send the operation byte alone.
	short cur_pos;

        try
        {
        	int nnn;

        	out_buf[AQUA_MSG_MSG_NUM_POS] = AQUA_WIFI_AP_MSG_NUM;	// Don't care msg num
        	out_buf[AQUA_MSG_OPCODE_POS]  = AQUA_OPCODE_SPECIAL_OPERATION;
        	cur_pos = AQUA_MSG_DATA_POS;
        	out_buf[cur_pos++] = p_Special.operation;
        	switch (p_Special.operation)
        	{
        	case SpecialOperationClass.AQUA_SPECIAL_SELF_TEST:
        		out_buf[cur_pos++] = p_Special.test_num;
        		break;
        	case SpecialOperationClass.AQUA_SPECIAL_CHANGE_DIRECT:
        	case SpecialOperationClass.AQUA_SPECIAL_SET_DEBUG:
        	case SpecialOperationClass.AQUA_SPECIAL_SET_CONFIG_DEFAULTS:
        		// Nothing more to do
        		break;
				case SpecialOperationClass.AQUA_SPECIAL_SET_ACCUMULATIONS:
					// The mask byte is followed by a 4-byte value for each of bits 0 and 1 that is
					// set.
					out_buf[cur_pos++] = p_Special.accum_mask;
					for (nnn = 0; nnn < AQUA_MAX_FM; nnn++) {
						if ( (p_Special.accum_mask & (1<<nnn)) != 0) {
							cur_pos = IntToFourBytes(out_buf, cur_pos, p_Special.accum_val[nnn]);
						}
					}
					break;
				case SpecialOperationClass.AQUA_SPECIAL_SET_OVERRIDES:
        			// The override table goes out row by row, 14 bytes, and p_Special.override
        			// must have at least 2 rows of 7.
        			for (nnn = 0; nnn < 2; nnn++)
        			{
        				for (int nn = 0; nn < 7; nn++)
        				{
        					out_buf[cur_pos++] = p_Special.override[nnn][nn];
        				}
        			}
        			break;
				case SpecialOperationClass.AQUA_SPECIAL_EXERCISE_NOW:
        			out_buf[cur_pos++] = p_Special.exercise_mask;
        			break;
				case SpecialOperationClass.AQUA_SPECIAL_CHANGE_VALVES:
					out_buf[cur_pos++] = p_Special.sw_valves_mask;
					break;
				case SpecialOperationClass.AQUA_SPECIAL_CHANGE_RELAYS:
					out_buf[cur_pos++] = p_Special.sw_relays_mask;
					break;
				case SpecialOperationClass.AQUA_SPECIAL_CHANGE_BUZZER:
					out_buf[cur_pos++] = (byte)(p_Special.bSoundBuzzer ? 1 : 0);
					break;
				case SpecialOperationClass.AQUA_SPECIAL_CHANGE_SCHED_ENABLES:
					out_buf[cur_pos++] = p_Special.enaFMmask;
					out_buf[cur_pos++] = p_Special.enaSchedNum;
					break;
        		}
        	cur_pos = add_chksum(out_buf, cur_pos);
        }
        catch (Exception exc)
        {
            m_ExecStr  = exc.getMessage();
            cur_pos    = -1;
        }
        return(cur_pos);
	}



	//
	//	CheckSum Functions
	//
	byte cmd_chksum(byte[] inbuffer, int len)
    {
	    // XORs bytes 0 to len-2 and compares the result with byte len-1, returning 0 on a match
	    // and 1 otherwise. Example: 0x2B, 0x10, 0x3B gives 0x2B ^ 0x10 = 0x3B, a match. It is
	    // called only after DecodeCommand has ensured at least 14 bytes.
	    int idx;
	    int check_last;
	    byte chksum_calc;

	    chksum_calc = 0;
	    check_last = len - 1;
	    for(idx = 0; idx < check_last; idx++)
	    {
	    	chksum_calc = (byte)( inbuffer[idx]^chksum_calc);
	    }
	    if (chksum_calc != inbuffer[check_last])
	    {   // if not equal, return FAILURE
	    	return(1);
	    }
	    else
	    {   // else return SUCCESS
	    	return(0);
	    }
    }


	/**
	 * len is the position just past the payload. Returns 0 without writing anything if out_buf
	 * cannot hold one more byte. Otherwise it stamps start byte, device ID and the current local
	 * time, then takes one of two paths. Unencrypted: length len+1, checksum at len, return len+1;
	 * e.g. 17 gives 18. Encrypted: the part after byte 8 is padded up to a multiple of 16, the
	 * checksum is placed before encryption, and the padded length is returned.
	 */
	short add_chksum(byte[] out_buf, short len)
	{
	short cur_position, msg_len;

		cur_position = len;
		// The checksum adds one byte, so this is the unpadded total frame length.
		msg_len = (short)(cur_position+1);	// adding one for checksum
		if (out_buf.length < msg_len) {
			len = 0;
		} else {
			// Lets put the header first
			out_buf[AQUA_MSG_SOH_POS]           = AQUA_START_MSG;
			out_buf[AQUA_MSG_DEVICEID1_POS]     = (byte)(m_DeviceID & 0x00FF);
			out_buf[AQUA_MSG_DEVICEID2_POS]     = (byte)((m_DeviceID >> 8) & 0x00FF);
			out_buf[AQUA_MSG_DEVICEID3_POS] 	 = (byte)((m_DeviceID >> 16) & 0x00FF);
			out_buf[AQUA_MSG_DEVICEID4_POS]     = (byte)((m_DeviceID >> 24) & 0x00FF);
			// Now we can refresh the current message out date
			GetAquaDate(m_MsgSentDate);     // use this for our sent time
		   // Stamp the date and time again if nothing
			out_buf[AQUA_MSG_DATE_POS]      = m_MsgSentDate.date;
			out_buf[AQUA_MSG_MONTH_POS]     = m_MsgSentDate.month;
			out_buf[AQUA_MSG_YEAR_POS]      = m_MsgSentDate.year;
			out_buf[AQUA_MSG_HOUR_POS]      = m_MsgSentDate.hours;
			out_buf[AQUA_MSG_MIN_POS]       = m_MsgSentDate.minutes;
			// Example: len 17 gives msg_len 18 and datalen 10, padded to 16, so msg_len becomes
			// 24. The length field says 24, the checksum goes at 23, and bytes 8 to 23 are
			// encrypted. Bytes between the payload end and the checksum are not written here and
			// keep whatever out_buf held.
			if (m_UseEncryption) {
				// encrypt everything after the 8-byte header
				short datalen = (short)(msg_len - 8);
				if ((datalen % 16) != 0) {      // pad the encrypted part to a multiple of 16 bytes
					while ((datalen % 16) != 0) datalen++;
					msg_len = (short)(datalen + 8);
					if (msg_len > out_buf.length) return 0;
				}
				out_buf[AQUA_MSG_MSG_LEN_LSB_POS]    = (byte)(msg_len&0x00FF);
				out_buf[AQUA_MSG_MSG_LEN_MSB_POS]    = (byte)((msg_len >> 8)&0x00FF);
				// The checksum covers the plaintext including the header just written, so the
				// receiver must decrypt before checking, as DecodeCommand does.
				byte chksum = 0;
				cur_position = msg_len;
				for (short idx = 0; idx < cur_position-1; idx++)
				{
					chksum    = (byte)( out_buf[idx]^chksum);
				}
				// Add the checksum
				out_buf[cur_position-1] = chksum;
				m_crypt.UpdateKey(m_DeviceID);
				byte[] encrypted = new byte[datalen];
				System.arraycopy(out_buf, 8, encrypted, 0, encrypted.length);
				encrypted = m_crypt.aesEncrypt(encrypted);
				// A null result from aesEncrypt makes the method return 0 and leaves the plaintext
				// frame in out_buf.
				if (encrypted == null) cur_position = 0;
				if (cur_position > 0) {
					System.arraycopy(encrypted, 0, out_buf, 8, datalen);
				}
				len = cur_position;
			} else {
				out_buf[AQUA_MSG_MSG_LEN_LSB_POS]              = (byte)(msg_len&0x00FF);
				out_buf[AQUA_MSG_MSG_LEN_MSB_POS]              = (byte)((msg_len >> 8)&0x00FF);
				byte chksum = 0;
				// XOR over bytes 0 to len-1, covering the header written above and the payload;
				// the result goes in the byte right after the payload.
				for (short idx = 0; idx < len; idx++)
				{
					chksum    = (byte)( out_buf[idx]^chksum);
				}
				// Add the checksum
				len++;
				out_buf[len-1] = chksum;
			}
		}
		return(len);
	}

	// help functions

	public short byteToPositiveShort(byte b)
	{
		// Reinterprets a byte as unsigned: -56 (0xC8) becomes 200, and 0 to 127 are unchanged.
		short i = b;
		if(i<0)
			i+=256;
		return i;
	}

	/**
	 * Narrows a 0 to 255 value to its byte pattern: 200 becomes -56 (0xC8). Any negative input
	 * becomes 0xFF.
	 */
	public byte ShortPositiveToByte(short val) {
		byte ret = val>127 ? ((byte)(val-256)) : ((byte)val);
		if (val < 0) ret = (byte)(0xFF);
		return ret;
	}

	/**
	 * Returns the character's numeric code in decimal, e.g. 'A' gives "65", not the character
	 * itself.
	 */
	public String CharToString(char c)
	{
		return Integer.toString((int)c);
	}

	public String intToIp(int i)
	{
		return ((i >> 24 ) & 0xFF) + "." +
				((i >> 16 ) & 0xFF) + "." +
				((i >> 8 ) & 0xFF) + "." +
				( i & 0xFF);
	}


//---------------------------------------------------------------------------------------------
	private short twoBytesToShort(byte[] buffer, short pos)
	{
		// Little-endian and signed: bytes 0xFF, 0xFF give -1. twoBytesToChar gives 65535 for the
		// same bytes, and twoBytesToInt also gives 65535.
		return (short)((byteToPositiveShort(buffer[pos]) | byteToPositiveShort(buffer[pos+1]) << 8));
	}

	private char twoBytesToChar(byte[] buffer, short pos)
	{
		return (char)((byteToPositiveShort(buffer[pos]) | byteToPositiveShort(buffer[pos+1]) << 8));
	}

	private int twoBytesToInt(byte[] buffer, short pos)
	{
		return (byteToPositiveShort(buffer[pos]) | byteToPositiveShort(buffer[pos+1]) << 8);
	}

	/**
	 * Little-endian: bytes 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513. A top byte of 0x80 or more
	 * gives a negative int.
	 */
	private int FourBytesToInt(byte[] buffer, short pos)
	{
		return (byteToPositiveShort(buffer[pos]) | byteToPositiveShort(buffer[pos +1]) << 8 |
				byteToPositiveShort(buffer[pos+2]) << 16 | byteToPositiveShort(buffer[pos+3]) << 24);
	}

	/**
	 * Writes val little-endian and returns pos + 4, so calls can be chained on the returned
	 * position.
	 */
	private short IntToFourBytes(byte[] buffer, short pos, int val)
	{
		buffer[pos++]    =  (byte)(val    & 0x00FF);
		buffer[pos++] =  (byte)((val >>  8) & 0x00FF);
		buffer[pos++] =  (byte)((val >> 16) & 0x00FF);
		buffer[pos++] =  (byte)((val >> 24) & 0x00FF);
		return pos;
	}

	/**
	 * Stores the IEEE 754 bit pattern little-endian: 1.0f is 0x3F800000 and is written as 00 00 80
	 * 3F.
	 */
	private short FloatToFourBytes(byte[] buffer, short pos, float val) {
		int i = Float.floatToIntBits(val);
		buffer[pos++]    =  (byte)(i    & 0x00FF);
		buffer[pos++] =  (byte)((i >>  8) & 0x00FF);
		buffer[pos++] =  (byte)((i >> 16) & 0x00FF);
		buffer[pos++] =  (byte)((i >> 24) & 0x00FF);
		return pos;
	}

	public float FourBytesToFloat(byte[] buffer, short pos) {

		final int MASK = 0xFF;

		int shifter = 3;
		int i = 0;
		// Starts at the highest byte and works down, so the result matches FloatToFourBytes: bytes
		// 00 00 80 3F read back as 1.0f.
		pos += 3;

		while ( shifter >= 0 ) {
			i |= (buffer[pos] & MASK) << (shifter * 8);
			pos--; shifter--;
		}

		return Float.intBitsToFloat( i );
	}

	/**
	 * Decodes len bytes using the platform default charset, stops at the first zero character,
	 * then trims leading and trailing whitespace. "AB", 0, "C" gives "AB", and " x " gives "x".
	 * Since Java's trim removes whitespace and control characters, space padding never survives.
	 */
	private String BytesToString(byte[] buffer, short pos, byte len)
	{
		int i = 0;
		String ret = "";
		StringBuffer strBuf = new StringBuffer();

		String tempStr = new String(buffer, pos, len);
		for (i = 0; i < tempStr.length(); i++) {
			char c = tempStr.charAt(i);
			if (c == 0) break;
			else strBuf.append(c);
		}
		ret = strBuf.toString();
		ret = ret.trim();
		strBuf.delete(0, strBuf.length());
		return ret;
	}

	/**
	 * Writes exactly len bytes: the string is cut at len characters or padded with spaces, and
	 * each char keeps only its low 8 bits. Returns pos + len; a null string throws.
	 */
	private short StringToBytes(byte[] buffer, short pos, String instr, byte len)
	{
		int i,str_len;

		str_len = instr.length();
		for (i = 0; i < len; i++) {
			if (i < str_len) {
				buffer[pos++] = (byte)instr.charAt(i);
			}
			else buffer[pos++] = (byte)' ';
		}
		return(pos);
	}

	/**
	 * Same as StringToBytes but pads with zero bytes, so "ab" in a 4-byte field becomes 'a', 'b',
	 * 0, 0.
	 */
	private short StringToBytesPadZero(byte[] buffer, short pos, String instr, byte len)
	{
		int i,str_len;

		str_len = instr.length();
		for (i = 0; i < len; i++) {
			if (i < str_len) {
				buffer[pos++] = (byte)instr.charAt(i);
			}
			else buffer[pos++] = (byte)'\0';
		}
		return(pos);
	}

//--------------------------------------------------------------------------------------------
//
//       Row by row copy of a two-dimensional byte array
//
	public static void arrayCopy( byte[][] aSource, byte[][] aDestination )  {
		// Copies each source row into the destination row of the same index; each destination row
		// must be at least as long as its source row, and destination rows beyond aSource.length
		// are left untouched.
		for ( int i = 0; i < aSource.length; i++ ) {
			System.arraycopy( aSource[i], 0, aDestination[i], 0, aSource[i].length );
		}
	}

	// ==================== Date Time functions ===============================
	//
	public void GetAquaDate(AquaDate curMsgDate) {
		// Fills the AquaDate from the local clock and default time zone, as add_chksum does for
		// every outgoing header.
		Calendar calendar = Calendar.getInstance();
		curMsgDate.date    = (byte)calendar.get(Calendar.DATE);
		// Calendar months start at 0, so adding 1 gives 1 to 12.
		curMsgDate.month   = (byte)(calendar.get(Calendar.MONTH)+1);
		int y = calendar.get(Calendar.YEAR);
		// Only the years since 2000 are kept, so a year in the 2000s becomes its last two digits.
		curMsgDate.year    = (byte)(y-2000);
		curMsgDate.hours   = (byte)(calendar.get(Calendar.HOUR_OF_DAY));
		curMsgDate.minutes = (byte)calendar.get(Calendar.MINUTE);
		curMsgDate.seconds = (byte)calendar.get(Calendar.SECOND);
		// Calendar's day-of-week numbering starts with Sunday as 1 and ends with Saturday as 7.
		curMsgDate.wday    = (byte)calendar.get(Calendar.DAY_OF_WEEK);
	}
}
