/*
 * Caps a text field by weighted length against maxLen, 200 unless passed in. filter first totals
 * the existing text outside the range being replaced, then adds chars of the new input until the
 * limit is crossed, and returns the prefix that still fits as the replacement.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class LimitInputFilter implements InputFilter {
	/**
	 * Measured in weight units, not characters.
	 */
	private int maxLen = 200;

	public LimitInputFilter() {

	};

	public LimitInputFilter(int maxLen) {
		this.maxLen = maxLen;
	}

	// ASCII字符计1，其他字符计2，总长度超过maxLen时截断
	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {
		int dindex = 0;
		int count = 0;
		// The existing text is counted, except the range dstart..dend that is about to be replaced.
		while (count <= maxLen && dindex < dest.length()) {
			char c = dest.charAt(dindex++);
			// dindex is already incremented, so the char at dindex-1 is skipped when dstart <=
			// dindex-1 < dend, meaning it is about to be replaced.
			if (dindex > dstart && dindex <= dend) {
				continue;
			}
			if (c < 128) {
				count = count + 1;
			} else {
				count = count + 2;
			}
		}
		// The loop stopped just after the char that crossed the limit, so dest up to before that
		// char is returned: with maxLen 4 and dest "abcde", count reaches 5 at dindex 5 and "abcd"
		// is returned.
		if (count > maxLen) {
			return dest.subSequence(0, dindex - 1);
		}

		int sindex = 0;
		// Counting starts at index 0 of src, not at start.
		while (count <= maxLen && sindex < src.length()) {
			char c = src.charAt(sindex++);
			if (c < 128) {
				count = count + 1;
			} else {
				count = count + 2;
			}
		}
		if (count > maxLen) {
			// The loop exits right after the one char that crossed the limit, which is dropped:
			// maxLen 4, existing weight 2, src "x" then a non-ASCII char; x makes 3, the next 5,
			// sindex drops from 2 to 1 and "x" is returned.
			sindex--;
		}
		return src.subSequence(0, sindex);
	}
}
