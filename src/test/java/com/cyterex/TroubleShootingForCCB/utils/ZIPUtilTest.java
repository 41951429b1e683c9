/*
 * Checks that text survives a ZIPUtil compress and decompress round trip, and that compress
 * returns null for null input or an unknown charset.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The niisp service gets every value gzip+Base64 encoded by ZIPUtil and must get it back whole. */
@RunWith(RobolectricTestRunner.class)
public class ZIPUtilTest {

	@Test
	public void compressThenDecompressGivesTheTextBack() throws Exception {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			longText.append("签到记录").append(i).append(';');
		}
		// The cases are a short JSON body, a 200-entry string of non-ASCII text, and the empty
		// string.
		for (String text : new String[] { "{\"userId\":\"u1\",\"type\":\"1\"}", longText.toString(), "" }) {
			assertEquals(text, ZIPUtil.decompress(ZIPUtil.compress(text), "UTF-8"));
		}
	}

	@Test
	public void compressGivesNullForNullOrUnknownCharset() {
		assertNull(ZIPUtil.compress(null));
		// An unknown charset name must give null rather than throw.
		assertNull(ZIPUtil.compress("abc", "no-such-charset"));
	}
}
