/*
 * Maps each character of a string to a lowercase initial. It encodes the character in GB2312 and
 * finds which range of SEC_POS_VALUES holds its zone-position code. ASCII characters and anything
 * outside those ranges pass through unchanged.
 */
package com.cyterex.TroubleShootingForCCB.utils.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按首字母排序。
 * 按 GB2312 一级汉字（按拼音排列）的区位码分段得到首字母；其他字符原样保留。
 */
public class CharacterParser {

	/**
	 * 各字母第一个一级汉字的区位码，最后一个为一级汉字的结束位置
	 */
	private static final int[] SEC_POS_VALUES = {
			1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	/**
	 * LETTERS[i] covers codes in [SEC_POS_VALUES[i], SEC_POS_VALUES[i+1]), so this array must stay
	 * one shorter than the table. No range maps to i, u or v.
	 */
	private static final char[] LETTERS = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

	/**
	 * 返回每个汉字的拼音首字母（小写），如 "张三" 得 "zs"；非一级汉字的字符原样保留
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			builder.append(getFirstLetter(chs.charAt(i)));
		}
		return builder.toString();
	}

	private char getFirstLetter(char ch) {
		// Characters below 0x80 are returned without being encoded.
		if (ch < 0x80) {
			return ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// Anything that does not encode to exactly two bytes is kept unchanged.
		if (bytes.length != 2) {
			return ch;
		}
		// Each byte is offset by 160 to get zone and position: bytes 0xB0 0xA1 give 16*100 + 1 =
		// 1601, which falls in the first range and yields 'a'.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
				return LETTERS[i];
			}
		}
		return ch;
	}
}
