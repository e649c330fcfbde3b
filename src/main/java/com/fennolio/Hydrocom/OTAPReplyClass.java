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
	
	
    /**
     * All fields are primitives, so this field-by-field copy is fully independent of the original.
     */
    public OTAPReplyClass Copy()
    {
    	OTAPReplyClass clazz = new OTAPReplyClass();
    	
    	clazz.flashAddr = flashAddr;
    	clazz.dataSize = dataSize;
    
    	clazz.checksum = checksum;
    	clazz.operation = operation;
    	clazz.index = index;
    	clazz.runningImage = runningImage;
    	clazz.imageToRun = imageToRun;
    	
    	
    	return clazz;
    }
}
