/*
 * Closes any Closeable while tolerating null, so it can run in a finally block even if the stream
 * was never opened.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 关闭流，忽略关闭时的异常
	 */
	public static void colse(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
