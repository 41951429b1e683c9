/*
 * Drives the fault-report form under Robolectric against the test backend's store. Each test signs
 * in as the reporter, opens the form from the main window, and fills it by scanning or through the
 * device picker. It then checks the toasts and the rows the backend holds. Screens the form starts
 * are launched from the intent it recorded, and their result code and intent are handed back with
 * receiveResult, so the form gets them as it would from a real round trip. The main window and its
 * report intent stay in fields, so a test can pass the form's result back to the window that
 * opened it.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.Json;
import zrc.widget.ZrcListView;

/** J16 report a fault and J19 pick a device, from the operations tab's 故障报修; the checks the form makes. */
public class ReportFaultTest extends AppTestCase {

	/**
	 * Set by openForm, together with reportIntent, so a test can return the form's result to this
	 * window.
	 */
	private MainActivity main;
	private Intent reportIntent;

	@Test
	public void reporterReportsAFaultWithPhotoAndVoice() throws Exception {
		GuZhangSubmitActivity form = openForm();
		// The device number travels as the second '~'-separated field; a text with no separators
		// is refused at once. The address and service station arrive later from a lookup, so the
		// test waits for them.
		scan(form, "ATM~ATM-44010100201~体育西路网点门口~广电运通~GRG-H68N");
		waitUntil("the service address", () -> "广州市天河区科韵路16号".equals(text(form, R.id.edittext_warning_address)));
		assertEquals("广电运通广州服务站", text(form, R.id.edittext_warning_maintain));
		assertEquals("GRG-H68N", text(form, R.id.edittext_warning_model));
		pickPhenomenon(form, "吞卡");
		type(form, R.id.edit_fault, "吞卡后无法退卡");

		File photo = DevicesTest.png(new File(app.getCacheDir(), "shot.png"));
		((GridView) form.findViewById(R.id.grid_photo)).performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		View speak = form.findViewById(R.id.btn_speak);
		// A press on the speak button starts a recording.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Under Robolectric the recorder writes nothing: the test puts the recording where it would be.
		File voice = new File(Config.SD_PATH + "/audio/record.amr");
		// Files.write does not create directories, so the audio folder is made first.
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		// Keeps the first press held for over a second before it is released.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// Held past 60 s while the finger moves: the recording ends there, as a release ends it.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Rewrites the file for the second recording, which is the one being stopped by the time
		// limit.
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		Object recorder = form.findViewById(R.id.sound_recording_view);
		// Moving the recorder's private start time back 60.5 s makes the next touch event see the
		// 60 s limit as passed without waiting for it.
		Field start = recorder.getClass().getDeclaredField("mStartRecorderTime");
		start.setAccessible(true);
		start.set(recorder, (Long) start.get(recorder) - 60500);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("61''", text(form, R.id.tv_record_time));
		// This release comes after the limit has already stopped the recording; fileList below
		// holds a single voice entry.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

		click(form, R.id.btn_warning_yes);
		waitUntil("the form to close after the upload", form::isFinishing);
		assertEquals("上传成功", lastToast());
		// Code 20 is the result handed to the main window at the end of this test.
		assertEquals(20, shadowOf(form).getResultCode());

		JsonObject ticket = backend.store.find("tickets", "deviceNo", "ATM-44010100201");
		assertEquals("吞卡后无法退卡", Json.str(ticket, "instructions"));
		// The fields are joined so that one assertion shows every mismatch at once.
		assertEquals("P01 13800000002 u2 u2 2 派单 troubleProcess 440101002",
				String.join(" ", Json.str(ticket, "phenomenonCode"), Json.str(ticket, "mobilePhone"),
						Json.str(ticket, "createUserId"), Json.str(ticket, "dealUserId"), Json.str(ticket, "curNodeSort"),
						Json.str(ticket, "activityName"), Json.str(ticket, "processId"), Json.str(ticket, "orgCode")));
		JsonArray files = ticket.getAsJsonArray("fileList");
		assertEquals(2, files.size());
		assertEquals("picture", Json.str(files.get(0).getAsJsonObject(), "fileType"));
		assertEquals("voice", Json.str(files.get(1).getAsJsonObject(), "fileType"));
		// The uploaded voice bytes are stored under the filePath named in the ticket.
		assertArrayEquals("#!AMR\n".getBytes(), backend.files.get(Json.str(files.get(1).getAsJsonObject(), "filePath")));
		String id = Json.str(ticket, "troubleId");
		assertEquals("报障", Json.str(backend.store.find("records", "troubleId", id), "activityName"));
		assertEquals("lina", Json.str(backend.store.find("notifications", "paramId", id), "alias"));

		// Passing code 20 back to the main window makes it refresh, and the to-do number is then
		// expected to reach 2.
		shadowOf(main).receiveResult(reportIntent, 20, null);
		waitUntil("the to-do count to count the new ticket", () -> "2".equals(text(main, R.id.fragment1_todo_num)));
	}

	@Test
	public void deviceIsPickedFromTheBranchListFilteredOrSearched() {
		GuZhangSubmitActivity form = openForm();
		click(form, R.id.layout_choosedevice);
		Intent intent = nextStarted(form, DeviceSelectActivity.class);
		DeviceSelectActivity select = launch(intent);
		ZrcListView list = (ZrcListView) select.findViewById(R.id.listview);
		// The reporter's branch has two devices. A filter narrows the loaded list at once, from 2
		// to 1 and then 0.
		waitUntil("the devices of the reporter's branch", () -> list.getAdapter().getCount() == 2);
		type(select, R.id.filter_edit, "CRS");
		assertEquals(1, list.getAdapter().getCount());
		type(select, R.id.filter_edit, "日立");
		assertEquals(0, list.getAdapter().getCount());
		// The clear control then runs a search for the typed brand, which finds one device.
		click(select, R.id.clear);
		waitUntil("the brand found by the search", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		click(select, R.id.right);
		// Code 3 is the result handBack passes to the form, which then fills in that device's
		// fields.
		assertEquals(3, shadowOf(select).getResultCode());
		handBack(form, intent, select);
		waitUntil("the service address", () -> "广州市黄埔区开创大道88号".equals(text(form, R.id.edittext_warning_address)));
		assertEquals("CRS-44010100102 日立 HT-2845-V", text(form, R.id.edittext_warning_number) + " "
				+ text(form, R.id.edittext_warning_name) + " " + text(form, R.id.edittext_warning_model));
	}

	@Test
	public void thePickersNextPageKeepsTheListsSearchNotAnUntappedFilter() {
		// Ten copies of device d2 give the branch 12 devices, more than the picker's first page of
		// 10.
		for (int i = 0; i < 10; i++) {
			JsonObject copy = backend.store.find("devices", "id", "d2").deepCopy();
			copy.remove("id");
			copy.addProperty("deviceNo", "CRS-5" + i);
			copy.addProperty("deviceModel", "X");
			backend.store.insert("devices", copy);
		}
		GuZhangSubmitActivity form = openForm();
		click(form, R.id.layout_choosedevice);
		DeviceSelectActivity select = launch(nextStarted(form, DeviceSelectActivity.class));
		ZrcListView list = (ZrcListView) select.findViewById(R.id.listview);
		waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
		// 'HT' is typed but never applied. The refresh and the next page must still follow the
		// list's own search, so the second page adds the two remaining devices instead of
		// filtering rows out.
		type(select, R.id.filter_edit, "HT");
		list.refresh();
		waitUntil("the first page again", () -> list.getAdapter().getCount() == 10);
		// Scrolling to the last row loads the next page.
		list.setSelection(9);
		waitUntil("the branch's other two devices", () -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void submitChecksPhonePhenomenonDescriptionAndDeviceFirst() throws Exception {
		// Adds a phenomenon so the picker can offer it.
		backend.store.insert("troubleCodes", Json.obj("kind", "troublePhenomenon", "code", "P99", "name", "其它"));
		GuZhangSubmitActivity form = openForm();
		// The ticket count is kept so the failed submit can be shown to add nothing.
		int tickets = backend.store.table("tickets").size();
		// The refusals follow the order the form checks: empty phone, phone format, phenomenon,
		// description, then device number.
		type(form, R.id.text_mobile, "");
		assertRefused(form, "请输入联系电话");
		type(form, R.id.text_mobile, "1380000");
		assertRefused(form, "联系电话格式不正确");
		type(form, R.id.text_mobile, "13900000009");
		assertRefused(form, "请选择故障现象");
		pickPhenomenon(form, "其它");
		assertRefused(form, "请描述故障现象");
		type(form, R.id.edit_fault, "屏幕花屏");
		assertRefused(form, "请先选择二维码获取设备编号！");
		type(form, R.id.edittext_warning_number, "CRS-44010100102");
		// With the backend stopped the submit gets no reply, and the form reports the missing
		// response.
		backend.stop();
		allowToast(form);
		click(form, R.id.btn_warning_yes);
		waitForReply();
		assertEquals("服务器没有响应", lastToast());
		assertEquals(tickets, backend.store.table("tickets").size());
	}

	@Test
	public void scanNeedsTheNumberOfAKnownDevice() throws Exception {
		GuZhangSubmitActivity form = openForm();
		// Text without '~' is refused at once; a well-formed number is refused only after the
		// lookup, and the address stays empty.
		scan(form, "ATM-44010100201");
		assertEquals("扫描的二维码没有ATM设备编号", lastToast());
		allowToast(form);
		scan(form, "ATM~ATM-99999999999~某网点~某品牌~某型号");
		waitUntil("the refusal", () -> "设备不存在：ATM-99999999999".equals(lastToast()));
		assertEquals("", text(form, R.id.edittext_warning_address));
	}

	/** Signs in as the reporter and opens 故障报修 from the operations tab. */
	private GuZhangSubmitActivity openForm() {
		main = signIn("lina", "ln123456");
		click(main, R.id.fragment1_report);
		reportIntent = nextStarted(main, GuZhangSubmitActivity.class);
		return launch(reportIntent);
	}

	/** Scans the text with the scanner screen and hands its result to the form. */
	private static void scan(Activity form, String text) {
		// Types the text straight into the capture screen in place of the camera. Its content
		// root's first child holds an EditText at index 0 and the confirm view at index 1.
		click(form, R.id.layout_scan);
		Intent intent = nextStarted(form, CaptureActivity.class);
		CaptureActivity capture = launch(intent);
		ViewGroup layout = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText(text);
		click(layout.getChildAt(1));
		handBack(form, intent, capture);
	}

	private static void handBack(Activity to, Intent started, Activity from) {
		// Copies the finished screen's result code and intent to the screen that started it,
		// matched by the original intent.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void pickPhenomenon(Activity form, String name) {
		click(form, R.id.repaircompletion_linearlayout2);
		// The phenomenon list loads after the tap, so the test waits for a showing dialog that
		// contains pop_lv.
		waitUntil("the phenomena", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pop_lv) != null;
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_lv);
		// Clicks each row whose item equals the name; with unique names this is exactly one click.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		assertEquals(name, text(form, R.id.repaircompletion_textview2));
	}

	private static void assertRefused(Activity form, String toast) throws Exception {
		// Resets the throttle first, so that a refusal repeating the previous text is not dropped.
		allowToast(form);
		click(form, R.id.btn_warning_yes);
		assertEquals(toast, lastToast());
	}

	/** Lets the screen's toast show again at once (it drops a second text within 3 s). */
	private static void allowToast(Activity activity) throws Exception {
		// mToastUtil is read as a public field. Its private time is set to 0, so the last toast
		// counts as long past.
		Object toastUtil = activity.getClass().getField("mToastUtil").get(activity);
		Field time = toastUtil.getClass().getDeclaredField("time");
		time.setAccessible(true);
		time.set(toastUtil, 0L);
	}

	/**
	 * Package-visible so other tests can read a TextView's text by id.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
