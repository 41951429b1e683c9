/*
 * A press-and-hold voice recorder with playback and optional download. Touches on the speak button
 * go through btnOnTouch: a press starts an AudioRecorder and a dialog, dragging up switches to
 * cancel mode, and release or cancel stops recording and either keeps the file or discards it. The
 * kept path sits in mAudioPath and the rounded length sits in recodeTime, and both can be read
 * from outside. Playback shares one MediaPlayer field with deleteOldFile and getSoundTime, while
 * playState drives a 200 ms icon animation. playSound switches the view to playback only,
 * downloads a file with a POST request, then shows it.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cyterex.TroubleShootingForCCB.http.HttpUtil;
import com.cyterex.TroubleShootingForCCB.utils.AudioRecorder;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.io.File;
import java.util.Calendar;

import org.apache.http.Header;

public class SoundRecordingView extends RelativeLayout implements
		View.OnClickListener {
	TextView mTvRecordTime;
	RelativeLayout mRlRecordLayout;
	/**
	 * Base name of the recording; deleteOldFile and getAmrPath both build
	 * Config.SD_PATH/audio/record.amr from it, so there is only one recording slot.
	 */
	private final String RECORD_FILENAME = "record";
	private boolean playState;
	private final Context mContext;
	Button mBtnSpeak;
	private AudioRecorder mAudioRecorder;
	private MediaPlayer mMediaPlayer;
	private String mAudioPath;
	ImageView mIvDelAudio;
	ImageView mIvPlay;
	private DeleteRecordingListence mDeleteRecordingListence;
	private Dialog mRecordDialog;
	private ImageView mIvRecVolume;
	private TextView mTvRecordDialogTxt;
	/**
	 * Wall-clock start of recording in milliseconds, used by both the move and up handlers to
	 * compute elapsed seconds.
	 */
	private long mStartRecorderTime;
	private float downY;
	/**
	 * True while the finger is dragged far enough up to cancel; on release a true value discards
	 * the recording.
	 */
	private boolean moveState;
	private boolean isRecording;
	/**
	 * Length in whole seconds of the last kept recording, or -1 when there is none, when it was
	 * too short, cancelled, or stopping failed.
	 */
	private int recodeTime = -1;
	private Button mButtonPlaySound;
	/** 小于2秒提示相应的dialog */
	private final int MIN_RECORD_TIME = 2;
	/** 大于60秒取消操作 */
	private final int MAX_RECORD_TIME = 60;

	public SoundRecordingView(Context context) {
		this(context, null);
	}

	public SoundRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * Time of the last toast shown by showToast; it starts at 0, so the first message always
	 * appears.
	 */
	private long temp;

	private void initView() {
		View v =  View.inflate(mContext, R.layout.view_sound_recording, this);
		mIvPlay = (ImageView) v.findViewById(R.id.iv_play);
		mTvRecordTime = (TextView) v.findViewById(R.id.tv_record_time);
		mRlRecordLayout = (RelativeLayout) v.findViewById(R.id.rl_record_layout);
		mIvDelAudio = (ImageView) v.findViewById(R.id.iv_del_audio);
		mBtnSpeak = (Button) v.findViewById(R.id.btn_speak);
		mButtonPlaySound = (Button) v.findViewById(R.id.play_sound);
		mIvDelAudio.setOnClickListener(this);
		mRlRecordLayout.setOnClickListener(this);
		mButtonPlaySound.setOnClickListener(this);
		// Both permissions are checked on every touch event; returning true consumes the event, so
		// no recording starts without them.
		mBtnSpeak.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 动态权限获取
				if (!Utils.getPremission((Activity) getContext(),
						"android.permission.RECORD_AUDIO")) {
					showToast("应用没有录音权限");
					return true;
				}
				if (!Utils.getPremission((Activity) getContext(),
						"android.permission.WRITE_EXTERNAL_STORAGE")) {
					showToast("应用没有读写内存权限");
					return true;
				}
				return btnOnTouch(v, event);
			}
		});
		mIvPlay.setImageLevel(2);
		showPlayAudio(View.GONE);
	}

	private void showToast(String message) {
		// Throttles messages: a second toast within 3000 ms of the previous one is dropped, so
		// repeated touch events without permission show one toast.
		if (System.currentTimeMillis() - temp > 3000) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			temp = System.currentTimeMillis();
		}
	}

	public boolean btnOnTouch(View v, MotionEvent event) {
		// Stops scrolling parents from taking the gesture mid-press, which would otherwise send
		// ACTION_CANCEL and end the recording early.
		getParent().requestDisallowInterceptTouchEvent(true);
		SoftInputUtil.hideSoftInput(mContext, this);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			actioonMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			actionUp();
			break;

		}
		// Returns false so the button's own touch handling still runs after this one.
		return false;
	}

	private void actionDown(MotionEvent event) {
		// The isRecording guard ignores a second down while a recording is active. It also wipes
		// the previous recording and its playback before a new one starts.
		if (!isRecording) {
			isRecording = true;
			deleteOldFile();
			downY = event.getY();
			mAudioRecorder = new AudioRecorder(RECORD_FILENAME);
			try {
				mAudioRecorder.start();
				mStartRecorderTime = Calendar.getInstance().getTimeInMillis();
				showVoiceDialog(0);
			} catch (Exception e) {
				// If start throws, isRecording is reset so the later up event skips the stop and
				// the length calculation.
				isRecording = false;
				Toast.makeText(mContext, "请授权录音权限", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void actioonMove(MotionEvent event) {
		if (!isRecording) {
			return;
		}
		float moveY = event.getY();
		// Hysteresis: dragging up more than 50 px enters cancel mode, and only coming back within
		// 20 px leaves it, so between 20 and 50 px the current mode stays.
		if (downY - moveY > 50) {
			moveState = true;
			showVoiceDialog(1);
		}
		if (downY - moveY < 20) {
			moveState = false;
			showVoiceDialog(0);
		}
		// 录音时间大于60秒，终止录音
		int recodeTime = (int) Math
				.ceil((Calendar.getInstance().getTimeInMillis() - mStartRecorderTime) / 1000F);
		// Past 60 s the recording ends as a release would end it, so the later actionUp and moves
		// find no recording.
		if (recodeTime > MAX_RECORD_TIME) {
			actionUp();
		}

	}

	/**
	 * Elapsed time is rounded up to whole seconds, e.g. 1200 ms gives ceil(1.2) = 2, which meets
	 * MIN_RECORD_TIME and is kept, while 800 ms gives 1 and shows the too-short warning.
	 */
	private void actionUp() {
		if (isRecording) {
			// mRecordDialog is non-null here because actionDown showed it when recording started.
			if (mRecordDialog.isShowing())
				mRecordDialog.dismiss();
			try {
				mAudioRecorder.stop();
				recodeTime = (int) Math
						.ceil((Calendar.getInstance().getTimeInMillis() - mStartRecorderTime) / 1000F);
			} catch (Exception e) {
				recodeTime = -1;
				e.printStackTrace();
			}
			// A recording is kept only if it was not cancelled and lasted at least two seconds; a
			// cancelled one is deleted, and a too-short one stays on disk but has no path
			// recorded.
			if (!moveState) {
				if (recodeTime < MIN_RECORD_TIME) {
					showWarnToast(getResources().getString(
							R.string.audio_fail));
					recodeTime = -1;
				} else {
					mAudioPath = getAmrPath();
					showPlayAudio(View.VISIBLE);
					setTimeText(recodeTime);
				}
			} else {
				deleteOldFile();
				recodeTime = -1;
			}

		}
		// Resetting both flags for every up or cancel event readies the view for the next press,
		// even one that started no recording.
		moveState = false;
		isRecording = false;
	}

	/**
	 * 外部调用，设置语音时间
	 * 
	 * @param time
	 */
	public void setTimeText(int time) {
		mTvRecordTime.setText(time + "''");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Prevents parents from intercepting any touch inside this view, not just those on the
		// speak button.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 删除旧的录音文件，删除回调
	 */
	private void deleteOldFile() {
		// The listener is notified first, so owners can drop their reference to the recording
		// before the file is removed.
		if (mDeleteRecordingListence != null) {
			mDeleteRecordingListence.deleteRecording();
		}
		if (mMediaPlayer != null) {
			playState = false;
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		File file = new File(Config.SD_PATH + File.separator + "audio"
				+ File.separator + RECORD_FILENAME + ".amr");
		if (file.exists()) {
			file.delete();
		}
		// Clears the path to an empty string, not null, and hides the playback controls, so a
		// later play click has no file to open.
		mAudioPath = "";
		showPlayAudio(View.GONE);
		playState = false;
	}

	private void showVoiceDialog(int flag) {
		// The dialog is built lazily on the first recording and reused afterward; flag 1 shows the
		// cancel image and text, and any other value shows the recording state.
		if (mRecordDialog == null)
			initRecordDialog();
		switch (flag) {
		case 1:
			mIvRecVolume
					.setImageResource(R.drawable.record_cancel);
			mTvRecordDialogTxt.setText(getResources().getString(
					R.string.auto_corfim));
			break;
		default:
			mIvRecVolume.setImageResource(R.drawable.record_animate_01);
			mTvRecordDialogTxt
					.setText(getResources().getString(R.string.auto_cancle));
			break;

		}
		mTvRecordDialogTxt.setTextSize(14);
		mRecordDialog.show();
	}

	/**
	 * 初始化DIALOG
	 */
	private void initRecordDialog() {
		// 长安录音按钮时的弹出的dialog,包括两个状态，上移取消，松开取消
		mRecordDialog = new Dialog(mContext, R.style.DialogStyle);
		mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRecordDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mRecordDialog.setContentView(R.layout.record_dialog);
		mIvRecVolume = (ImageView) mRecordDialog
				.findViewById(R.id.record_dialog_img);
		mTvRecordDialogTxt = (TextView) mRecordDialog
				.findViewById(R.id.record_dialog_txt);
	}

	/**
	 * 小于最小时间的提示
	 */
	private void showWarnToast(String toast) {
		// Builds a custom centred toast with an icon above white text, used for the too-short
		// recording warning.
		Toast warnToast = new Toast(mContext);
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.voice_to_short); // 图标

		TextView mTv = new TextView(mContext);
		mTv.setText(toast);
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		warnToast.setView(linearLayout);
		warnToast.setGravity(Gravity.CENTER, 0, 0);
		warnToast.show();
	}

	/**
	 * 
	 * @Method: getAmrPath
	 * @Description: 获得AMR文件路径
	 * @return
	 */
	public String getAmrPath() {
		File file = new File(Config.SD_PATH + File.separator + "audio"
				+ File.separator + RECORD_FILENAME + ".amr");
		return file.getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
			// Clicks that FastClickUtils judges too close together are ignored, so a double tap
			// does not start and stop playback at once.
			if(FastClickUtils.getInstance().isFastClick()){
				return;
			}
		switch (v.getId()) {
		case R.id.rl_record_layout:
		case R.id.play_sound:
			try {
				playRecord();
			} catch (Exception e) {
				Toast.makeText(mContext, "无录音文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_del_audio:
			deleteOldFile();
			break;

		}
	}

	/**
	 * Toggles playback: a click while playing stops it, otherwise it plays the current mAudioPath.
	 */
	private void playRecord() {
		if (playState) {
			stopPlay();
		} else {
			playAudio(mAudioPath);
		}
	}

	/**
	 * Setting playState to false also ends the icon animation loop in audioPlay at its next 200 ms
	 * tick.
	 */
	public void stopPlay() {
		playState = false;
		mIvPlay.setImageLevel(2);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void playAudio(String audioPath) {
		startMediaPlay(audioPath);

	}

	/***
	 * 得到语音的长度
	 * 
	 * @return
	 */
	public int getSoundTime() {
		// Assigns the new player to the shared mMediaPlayer field, so a later stopPlay or
		// deleteOldFile releases it. The duration in milliseconds is floored to seconds, e.g. 4700
		// ms gives 4.
		if (mAudioPath != null) {
			mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mAudioPath));

		}

		return mMediaPlayer.getDuration() / 1000;
	}

	private void startMediaPlay(String audioPath) {
		try {
			// playState is set before audioPlay so the animation loop starts; if create or start
			// throws, stopPlay resets both the state and the icon.
			mMediaPlayer = MediaPlayer.create(mContext,
					Uri.parse(audioPath));
			playState = true;
			audioPlay(0);
			mMediaPlayer.start();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Checking playState skips a second stop when playback was already
							// stopped by hand.
							if (playState)
								stopPlay();
						}
					});
		} catch (Exception e) {
			stopPlay();
			e.printStackTrace();
		}

	}

	/**
	 * 控制录音播放的发光
	 * 
	 * @param levels
	 */
	private void audioPlay(final int levels) {
		// Each tick posts the next one 200 ms later and cycles the icon level 0, 1, 2, 0 and so
		// on. The loop ends when playState is false, which restores level 2.
		if (!playState) {
			mIvPlay.setImageLevel(2);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIvPlay.setImageLevel(levels % 3);
					audioPlay(levels + 1);
				}
			}, 200);
		}

	}

	/**
	 * 外部调用是否显示播放语音
	 * 
	 * @param
	 */
	public void showPlayAudio(int b) {
		// Shows or hides the delete icon and the playback area together; the speak button is
		// unaffected.
		mIvDelAudio.setVisibility(b);
		mRlRecordLayout.setVisibility(b);
	}

	/**
	 * 删除录音
	 * 
	 * @param deleteRecordingListence
	 */
	public void deleteRecordingListence(
			DeleteRecordingListence deleteRecordingListence) {
		this.mDeleteRecordingListence = deleteRecordingListence;
	}

	/**
	 * 删除录音接口
	 */
	public interface DeleteRecordingListence {
		public void deleteRecording();
	}

	/**
	 * 外部调用设置录音地址
	 */
	public void setAudioPath(String audioPath) {
		mAudioPath = audioPath;
	}

	/**
	 * 将录音地址返回给外部
	 */
	public String getAudioPath() {
		return mAudioPath;
	}

	/**
	 * 获取语音时长
	 */
	public int getRecodeTime() {

		return recodeTime;
	}

	/**
	 * 
	 * @Method: showSoundPlay
	 * @Description: 展示播放界面
	 */
	public void showSoundPlay() {
		// Switches to playback-only mode: the speak and delete controls are hidden, the play area
		// and the play button are shown, and a 15 dp left padding is added.
		setVisibility(View.VISIBLE);
		setPadding(Utils.dip2px(getContext(), 15), 0, 0, 0);
		mBtnSpeak.setVisibility(View.GONE);
		mIvDelAudio.setVisibility(View.GONE);
		mRlRecordLayout.setVisibility(View.VISIBLE);
		mButtonPlaySound.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @Method: playSound
	 * @Description: 下载并播放语音文件
	 * @param url
	 * @param fileName
	 * @param recordTime
	 */
	public void playSound(String url, final String fileName,
			final int recordTime) {
		showSoundPlay();
		AsyncHttpClient client = HttpUtil
				.getInstance(mContext);
		// Downloads go to Config.SD_PATH/audio/download under the caller's file name, apart from
		// the single record.amr slot, so a download does not overwrite a local recording.
		final String filePath = Config.SD_PATH + File.separator + "audio"
				+ File.separator + "download";
		File savePath = new File(filePath);
		final File savefile = new File(filePath, fileName);
		final String audioPath = filePath + File.separator + fileName;
		Log.d("SoundRecordingView", audioPath);
		try {
			// When mkdirs reports false, for example because the directory already exists, mkdir
			// is tried as well. The empty target file is then created before the download fills
			// it.
			if (!savePath.mkdirs()) {
				savePath.mkdir();
			}
			if (!savefile.exists())
				savefile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file is fetched with a POST request; on failure the whole view is hidden.
		client.post(url, new FileAsyncHttpResponseHandler(savefile) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// On success the downloaded path becomes the playable one, and the label shows the
				// length read by getSoundTime; an exception there only leaves the label unchanged.
				setAudioPath(audioPath);
				showPlayAudio(View.VISIBLE);
				try {
					setTimeText(getSoundTime());
				} catch (Exception e) {
				}
			}
		});

	}
}
