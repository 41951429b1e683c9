/*
 * Wraps MediaRecorder for recording to one fixed file. The constructor fixes the path, start
 * creates the folder and a configured recorder, and stop ends the take and frees it. mRecorder is
 * non-null only between a successful start and the next stop, and stop relies on that.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：从麦克风录成 AMR 文件，保存为 Config.SD_PATH/audio/&lt;fileName&gt;.amr
 */
public class AudioRecorder {

	private final String mPath;
	private MediaRecorder mRecorder;

	public AudioRecorder(String fileName) {
		// The path is built once, so every start on this instance targets the same file.
		mPath = Config.SD_PATH + File.separator + "audio" + File.separator + fileName + ".amr";
	}

	public void start() throws IOException {
		File file = new File(mPath);
		File dir = file.getParentFile();
		// The parent folder is created before the output file is set, so the path exists by the
		// time prepare runs.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order: source, then format, then encoder, then output
			// file, then prepare, then start. Reordering these calls throws IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// The half-configured recorder is freed and nulled before rethrowing, so a later stop
			// call simply returns.
			release();
			throw e;
		} catch (RuntimeException e) {
			release();
			throw e;
		}
	}

	/**
	 * 停止录音并释放；已停止时不做任何事
	 */
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example right after start. The finally block still releases the recorder in that
			// case.
			mRecorder.stop();
		} finally {
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}
