/*
 * Converts text to a gzip-compressed, Base64-encoded string and back. compress encodes the string
 * to bytes in the given charset, gzips them and Base64-encodes the result, and decompress undoes
 * those steps in reverse order, so both calls must use the same charset name.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZIPUtil {

	public static String compress(String string) {

		// Defaults the charset to UTF-8.
		return compress(string, "UTF-8");
	}

	public static String compress(String string, String uncodeMode) {
		String brString = null;
		try {
			ByteArrayOutputStream by = new ByteArrayOutputStream(1024);
			ByteArrayInputStream in = new ByteArrayInputStream(string.getBytes(uncodeMode));
			GZIPOutputStream gzou = new GZIPOutputStream(by);
			byte[] ss = new byte[1024];
			int len;
			while ((len = in.read(ss)) != -1) {
				gzou.write(ss, 0, len);
			}
			// The gzip stream must be closed before reading the buffer, because closing writes the
			// gzip trailer; without it the bytes would be incomplete.
			gzou.close();
			in.close();
			byte[] b64 = by.toByteArray();
			BASE64Encoder base64Encoder = new BASE64Encoder();
			brString = base64Encoder.encode(b64);
			by.close();
		} catch (Exception e) {
			// Any failure, such as an unknown charset name, is printed and the method returns null
			// instead of throwing.
			e.printStackTrace();
		}

		return brString;
	}
	
	public static String decompress(String zip, String uncodeMode) throws IOException   
	{   
	    String zipString = null; 
	    ByteArrayOutputStream by = new ByteArrayOutputStream( 1024 ); 
	   
	    // The input must be Base64 of gzip data; if the decoded bytes lack a gzip header, the
	    // GZIPInputStream constructor throws IOException to the caller.
	    ByteArrayInputStream byt = new ByteArrayInputStream( new BASE64Decoder().decodeBuffer( zip )); 
	    GZIPInputStream gzin = new GZIPInputStream( byt ); 
	    byte [] buf = new byte[1024]; 
	   
	    int num; 
	   
	    while ( (num = gzin.read( buf ))  != -1) 
	    { 
	        by.write( buf,0,num ); 
	    } 
	   
	    gzin.close(); 
	    byt.close(); 
	   
	    zipString = new String( by.toString(uncodeMode) ); 
	    by.close(); 
	   
	    return zipString; 
	} 
	
	

}
