/*
 * Computes the MD5 digest of a file's bytes, read 2048 at a time, and returns it as 32 uppercase
 * hex characters, or null if opening, reading or hashing throws.
 */
package com.calnevan.share.commondb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5 {

	public MD5(){
		
	}
	
	public static String getMD5(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int len = 0;
            
            long t1 = System.currentTimeMillis();
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }

            byte[] b = md.digest();
            return byteToHexString(b);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception; the stream has already been closed in finally.
        return null;
    }

	static char[] hexdigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F' };
	private static String byteToHexString(byte[] b) {
		char[] resultCharArray =new char[16 * 2];
		int index = 0;
		// Always reads 16 bytes, the MD5 digest length, two hex characters each.
		for (int i = 0; i < 16 ; i++){
			byte b0 = b[i];
			// b0 is sign-extended, so the mask keeps only the high nibble: byte 0xA7 gives 0xA,
			// then 0x7, so "A7".
			resultCharArray[index++] = hexdigits[b0>>>4 & 0xf];
			resultCharArray[index++] = hexdigits[b0 & 0xf];
		}
		return new String(resultCharArray);					
	}

}
