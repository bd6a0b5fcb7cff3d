/*
 * Static helpers that turn text to and from UTF-8 bytes, read a big-endian int from four bytes,
 * and keep only the digits of a number string.
 */
package com.solteria.utils;

import java.nio.charset.Charset;

/**
 * Byte and text conversions for the gateway protocol. Numbers travel big-endian and text as UTF-8.
 */
public class DataConversion {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] StringToUTF8Byte(String text) {
		// A null string encodes to an empty array rather than throwing.
		return text == null ? new byte[0] : text.getBytes(UTF8);
	}

	/**
	 * Decodes the first length bytes. A length of 0, or one past the end of the array, decodes the
	 * whole array.
	 */
	public static String UTF8ByteToString(byte[] data, int length) {
		if (data == null) {
			return "";
		}
		// A negative length also falls back to the whole array.
		if (length <= 0 || length > data.length) {
			length = data.length;
		}
		return new String(data, 0, length, UTF8);
	}

	/** Four bytes, high byte first. */
	public static int hBytesToInt(byte[] b) {
		// Each byte is masked with 0xFF so a negative byte adds its unsigned value; bytes 0, 0, 1,
		// 2 give 258, and a top byte of 0xFF gives a negative int.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/** The gateway number as the home screen shows it: its digits, without padding. */
	public static String str2phoneNum(String num) {
		// Every non-digit is removed, so "+86-123 45" gives "8612345", and null gives "".
		return num == null ? "" : num.replaceAll("[^0-9]", "");
	}
}
