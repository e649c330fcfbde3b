/*
 * Encrypts and decrypts device messages with AES-CBC and a key tied to a device id. SetKey builds
 * the key from a string and writes the id into its first four bytes, and UpdateKey rewrites only
 * those bytes for a new id. The public aesEncrypt and aesDecrypt use that key with m_iv, which is
 * never changed here. Until a key is set, both return null.
 */
package com.fennolio.Hydrocom;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {
	final boolean bUseECBMode = false;
	byte m_key[] = null;
	byte m_iv[] = new byte[16];
	int	 m_DeviceID;
	private byte[] aesEncrypt(byte[] original, byte[] key, byte[] iv){
		// the key must be 16, 24 or 32 bytes and the IV, if any, one block long
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32) || (iv != null && iv.length != 16))
			return null;
		byte[] encrypted = null;
		try{
			Cipher cipher = null;
			SecretKeySpec sKeySpec = null;
			if ( iv != null ) {
				sKeySpec = new SecretKeySpec(key, "AES/CBC/NoPadding");
				cipher = Cipher.getInstance("AES/CBC/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE,  sKeySpec, new IvParameterSpec(iv));
			} else {
				sKeySpec = new SecretKeySpec(key, "AES/ECB/NoPadding");
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, sKeySpec );
			}
			// With NoPadding the input must be a whole number of 16-byte blocks; other lengths
			// make doFinal throw, and the catch turns that into null.
			encrypted = cipher.doFinal(original);
		}catch (Exception e) {
			return null;
		}
		return encrypted;

	}

	private byte[] aesDecrypt(byte[] encrypted, byte[] key, byte[] iv){
		// the key must be 16, 24 or 32 bytes and the IV, if any, one block long
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32) || (iv != null && iv.length != 16))
			return null;
		byte[] decrypted = null;
		try {
			Cipher cipher = null;
			SecretKeySpec sKeySpec = null;
			if ( iv != null ) {
				sKeySpec = new SecretKeySpec(key, "AES/CBC/NoPadding");
				cipher = Cipher.getInstance("AES/CBC/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
			} else {
				sKeySpec = new SecretKeySpec(key, "AES/ECB/NoPadding");
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, sKeySpec );	
			}
			decrypted = cipher.doFinal(encrypted);	
		}catch (Exception e) {
			return null;
		}
		return decrypted;
	}

	public CryptLib(){

	}

	public boolean SetKey(String sKey, int DeviceID) {
		try 
		{
			// The same id with a key already set keeps the old key and ignores sKey.
			if ( m_DeviceID == DeviceID && m_key != null )
				return true;
			// The string must encode to 16, 24 or 32 bytes for the ciphers to accept the key
			// later.
			m_key = sKey.getBytes("UTF-8");
			// Bytes 0 to 3 get the complement of DeviceID, lowest byte first, so DeviceID 0x0102
			// gives 0xFD, 0xFE, 0xFF, 0xFF.
			m_key[0] =  (byte)((~DeviceID) & 0xFF);
			m_key[1] =  (byte)((~(DeviceID >> 8)) & 0xFF);
			m_key[2] =  (byte)((~(DeviceID >> 16)) & 0xFF);
			m_key[3] =  (byte)((~(DeviceID >> 24)) & 0xFF);
			m_DeviceID = DeviceID;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	


	public boolean UpdateKey(int DeviceID) {
		try {
			if ( m_DeviceID == DeviceID )
				return true;
			// Without an earlier SetKey, m_key is null and this write throws NullPointerException,
			// which the catch turns into false.
			m_key[0] =  (byte)((~DeviceID) & 0xFF);
			m_key[1] =  (byte)((~(DeviceID >> 8)) & 0xFF);
			m_key[2] =  (byte)((~(DeviceID >> 16)) & 0xFF);
			m_key[3] =  (byte)((~(DeviceID >> 24)) & 0xFF);
			m_DeviceID = DeviceID;
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		return true;	
	}

	public byte[] aesDecrypt(byte[] encrypted) {
		return aesDecrypt(encrypted, m_key, m_iv);	
	}

	public byte[] aesEncrypt(byte[] original) {
		return aesEncrypt(original, m_key, m_iv);
	}
}
