/*
 * Pairs a byte buffer with the count of bytes in it that are to be used.
 */
package com.fennolio.Hydrocom;

public class TcpRequest {
	protected byte[] buffer;
	protected short numOfBytes;
	
	public TcpRequest(byte[] buffer, short numOfBytes) {
		// Keeps the array reference itself, so later changes to that array show through.
		this.buffer = buffer;
		this.numOfBytes = numOfBytes;
	}
	
	public byte[] getBuffer() {
		return buffer;
	}
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
	public short getNumOfBytes() {
		return numOfBytes;
	}
	public void setNumOfBytes(short numOfBytes) {
		this.numOfBytes = numOfBytes;
	}
	
}
