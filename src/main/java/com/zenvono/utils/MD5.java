/*
 * Computes MD5 digests as lowercase hex for files and strings via MessageDigest; verify compares a
 * file's digest with an expected hash.
 */
package com.zenvono.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * Verify an md5 hash.
	 * @param md5
	 * @param file
	 * @return true if the hash matches
	 */
	public static boolean verify(String md5, File file) {
		if (md5 == null || md5 == "" || file == null) {
			return false;
		}
		String fileMd5 = fileMd5(file);
		if (fileMd5 != null) {
			// Ignoring case lets an uppercase expected hash match the lowercase output of fileMd5.
			return fileMd5.equalsIgnoreCase(md5);
		}
		return false;
	} 

	/**
	 * Calculate an MD5 digest for a file.
	 * @param f
	 * @return hex encoded MD5 hash
	 */
	public static String fileMd5(File f) {
		// Returns null when MD5 is unavailable or the file cannot be opened; read and close
		// failures are rethrown as RuntimeException.
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			return null;
		}

		InputStream is;
		try {
			is = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			byte[] buffer = new byte[8192];
			int read;
			try {
				while( (read = is.read(buffer)) > 0) {
					digest.update(buffer, 0, read);
				}   
				byte[] md5sum = digest.digest(); 
				// BigInteger drops leading zeros, so the hex is space-padded to 32 and the spaces
				// turned into '0'; a first byte 0x0a would otherwise give 31 characters.
				return String.format("%32s", new BigInteger(1, md5sum).toString(16)).replace(' ', '0');//$NON-NLS-1$
			} catch(IOException e) { 
				throw new RuntimeException("Unable to process file for MD5", e); //$NON-NLS-1$
			}   
		} finally {
			try {
				is.close();
			} catch(IOException e) {
				throw new RuntimeException("Unable to close input stream for MD5 calculation", e); //$NON-NLS-1$
			}   
		}   
	}

	public static String stringMd5(String string) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

		// Uses the platform default charset, and the hex is not padded, so it can be shorter than
		// 32 characters.
		byte[] bytes = string.getBytes();
		md5.update(bytes, 0, bytes.length);

		return new BigInteger(1, md5.digest()).toString(16);
	}
}
