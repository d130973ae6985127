/*
 * Computes SHA-1 digests of strings as 40-character lower-case hex text.
 */
package com.game.gamesdk_lib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Utils {
	/** The lower-case hex SHA-1 of the text's UTF-8 bytes. */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns each signed byte into 0 to 255, so %02x gives two digits:
			// byte -1 gives ff, and byte 10 gives 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
