/*
 * Holds one OTAP reply: operation, index, flash address, data size, checksum and two image bytes.
 * Copy duplicates all seven primitive fields, so the copy shares no state with its source.
 */
package com.fennolio.Hydrocom;

class OTAPReplyClass
{
 
	byte operation;
	byte index;
	int flashAddr;
	int dataSize;
	int checksum;
	byte imageToRun;
	byte runningImage;
	
	
    public OTAPReplyClass Copy()
    {
    	OTAPReplyClass copy = new OTAPReplyClass();
    	
    	copy.flashAddr = flashAddr;
    	copy.dataSize = dataSize;
    
    	copy.checksum = checksum;
    	copy.operation = operation;
    	copy.index = index;
    	copy.runningImage = runningImage;
    	copy.imageToRun = imageToRun;
    	
    	
    	return copy;
    }
}
