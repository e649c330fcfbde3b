/*
 * Holds one OTAP request: an operation code from the constants below, an index, a flash address, a
 * data size and a data buffer.
 */
package com.fennolio.Hydrocom;

class OTAPClass
{
	//operations
	public static final byte AQUAMODEM_OTAP_GET_INFO_BLOCK = 0;
	public static final byte AQUAMODEM_OTAP_PERFORM_CHECKSUM = 1;
	public static final byte AQUAMODEM_OTAP_ERASE_AREA = 2;
	public static final byte AQUAMODEM_OTAP_TRANSFER_BLOCK = 3;
	public static final byte AQUAMODEM_OTAP_RESET_BOARD = 4;
	public static final byte AQUAMODEM_OTAP_PULL_OTAP = 10;
	public static final byte AQUAMODEM_OTAP_GET_FILE_INFO = 11;
	public static final byte AQUAMODEM_OTAP_GET_FILE_BLOCK = 12;
	public static final byte AQUAMODEM_OTAP_SET_OTAP_STATUS = 13;
	//security
	public static final byte JAVA_SECURITY0 = (byte)0xAF;
	public static final byte JAVA_SECURITY1 = (byte)0x5A;
	public static final byte JAVA_SECURITY2 = (byte)0xD9;
	public static final byte JAVA_SECURITY3 = (byte)0x55;
	
	byte operation;
	byte index;
	int flashAddr;
	int dataSize;
	byte[] data;
	
    /**
     * Copies each field and gives the copy its own data array of the same length, so writes to one
     * buffer do not show in the other; data must not be null.
     */
    public OTAPClass Copy()
    {
    	OTAPClass copy = new OTAPClass();
    	
    	copy.operation = operation;
    	copy.index = index;
    	copy.flashAddr = flashAddr;
    	copy.dataSize = dataSize;
    	
    	 copy.data = new byte[data.length];
    	 System.arraycopy(data, 0, copy.data, 0, data.length);
    	
    	return copy;
    }
}
