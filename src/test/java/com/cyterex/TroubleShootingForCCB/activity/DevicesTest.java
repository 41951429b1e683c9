/*
 * Robolectric tests that sign in against the in-process backend and drive the devices tab and the
 * device detail screens through real clicks, running the main looper until each reply is handled.
 * Each test seeds or clears backend tables and served files directly. It then checks what the
 * screens display and which intents, with which extras, they start. chooseBranch picks an entry in
 * a branch popup, and png writes a small picture that is used both as served content and as a
 * local file.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static com.cyterex.TroubleShootingForCCB.activity.ReportFaultTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import backend.Json;
import backend.Store;
import zrc.widget.ZrcListView;

/** J17 devices tab, J18 device details with their lists and photos. */
public class DevicesTest extends AppTestCase {

	/**
	 * Device number the seeded backend data must contain; the detail values and counts asserted
	 * below assume its stored record.
	 */
	private static final String DEVICE = "ATM-44010100201";

	@Test
	public void devicesTabFiltersByBranchAndSearchAndOpensADevice() {
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.btn_002);
		TitleViewPager pager = (TitleViewPager) main.findViewById(R.id.viewPager);
		// The tab label counts signal readiness: three running devices with no filter, two after
		// the city branch is chosen and one after the sub-branch.
		waitUntil("all devices", () -> texts(pager).contains("运行中 (3)"));
		chooseBranch(main, R.id.layout_1, "二级分行", "广州分行");
		waitUntil("Guangzhou's devices", () -> texts(pager).contains("运行中 (2)"));
		chooseBranch(main, R.id.layout_2, "三级支行", "天河支行");
		// Waiting on both labels at once makes sure the second list has reloaded too, not just the
		// first.
		waitUntil("Tianhe's devices", () -> texts(pager).contains("运行中 (1)") && texts(pager).contains("维修中 (2)"));
		type(main, R.id.editText, "体育西路");
		click(main, R.id.device_search);
		// The search term is a street name. A count of zero in the repair tab shows the search
		// narrowed both lists, leaving the one running device that is checked below.
		waitUntil("the device found", () -> texts(pager).contains("维修中 (0)"));
		ZrcListView running = pager.getZrcListView(0);
		assertEquals(1, running.getAdapter().getCount());
		running.performItemClick(null, 0, 0);
		Intent device = nextStarted(main, DeviceDataActivity.class);
		assertEquals(DEVICE, device.getStringExtra("deviceNo"));
		// Each default passed here differs from the expected value (0 against 100, true against
		// false), so a missing extra fails the test.
		assertEquals(100, device.getIntExtra("index", 0));
		assertFalse(device.getBooleanExtra("isMaintain", true));

		// Pointing the saved server address at port 1 on loopback makes the next request fail to
		// connect, which the list header reports as a failed refresh.
		app.getSharedPreferences("SAVE_IP_ADDRESS", 0).edit().putString("SAVE_IP_ADDRESS_KEY", "http://127.0.0.1:1/").commit();
		click(main, R.id.device_search);
		waitUntil("the refresh to fail", () -> "刷新失败".equals(header(running)));
	}

	@Test
	public void deviceDetailsCountStoredFaultsAndPartsAndOpenThem() throws Exception {
		signIn("lina", "ln123456");
		// Adds two tickets for the device: t8 is dated now, so it appears in this month's list,
		// while t9 carries a fixed past date and appears only in the history. So the month list
		// expects one row and the history two.
		backend.store.insert("tickets", Json.obj("troubleId", "t8", "deviceNo", DEVICE, "createDate", Store.now(),
				"curNodeSort", 6, "phenomenonName", "黑屏", "instructions", "开机黑屏"));
		backend.store.insert("tickets", Json.obj("troubleId", "t9", "deviceNo", DEVICE,
				"createDate", "2020-05-06 10:00:00", "curNodeSort", 8, "phenomenonName", "卡钞", "instructions", "卡钞"));
		// The backend serves the replaced part's new photo at this path, using the bytes of a
		// generated PNG.
		backend.files.put("/upload/new.png", Files.readAllBytes(png(new File(app.getCacheDir(), "n.png")).toPath()));
		backend.store.insert("replacedParts", Json.obj("troubleId", "t9", "deviceNo", DEVICE,
				"replaceDate", "2020-05-06 15:00:00", "newPartsName", "钞箱", "newSerialNo", "N-1",
				"newFiles", Json.of(Collections.singletonList(Json.obj("filePath", "/upload/new.png"))),
				"oldPartsName", "旧钞箱", "oldSerialNo", "O-1", "oldFiles", Json.of(Collections.emptyList())));

		DeviceDataActivity details = launch(new Intent(app, DeviceDataActivity.class).putExtra("deviceNo", DEVICE)
				.putExtra("index", 100).putExtra("isMaintain", false));
		waitUntil("the device", () -> DEVICE.equals(text(details, R.id.devicedetails_number_textview1)));
		// One assertion compares eleven fields joined by spaces, so a mismatch shows the whole
		// line of detail values at once.
		assertEquals("GRG1709200455 广电运通 GRG-H68N B组 取款机 体育西路网点门口 体育西路网点 10.44.1.201 1 2 1",
				String.join(" ", text(details, R.id.devicedetails_serialnumber_textview1),
						text(details, R.id.devicedetails_brand_textview1), text(details, R.id.devicedetails_number_textview2),
						text(details, R.id.devicedetails_hostterminalnumber_textview2),
						text(details, R.id.devicedetails_systemtype_textview2), text(details, R.id.devicedetails_number_textview3),
						text(details, R.id.devicedetails_number_textview4), text(details, R.id.devicedetails_ippath_textview2),
						text(details, R.id.devicedetails_textvv), text(details, R.id.devicedetails_textvv22),
						text(details, R.id.devicedetails_textvv33)));

		click(details, R.id.device_details_month);
		// Each sub-screen is launched from the intent the details screen started, so both the
		// navigation and the screen it leads to are checked.
		MonthFaultActivity month = launch(nextStarted(details, MonthFaultActivity.class));
		ZrcListView monthList = (ZrcListView) month.findViewById(R.id.listview);
		waitUntil("this month's fault", () -> monthList.getAdapter().getCount() == 1);
		monthList.performItemClick(null, 0, 0);
		assertEquals("t8", nextStarted(month, ReportedBarrierInfoActivity.class).getStringExtra("troubleId"));

		click(details, R.id.device_details_history);
		HistoryFaultActivity history = launch(nextStarted(details, HistoryFaultActivity.class));
		ZrcListView historyList = (ZrcListView) history.findViewById(R.id.listview);
		// Counts child views rather than adapter items, so the rows are laid out before texts()
		// reads them.
		waitUntil("the past faults", () -> historyList.getChildCount() == 2);
		// (?s) lets . match line breaks, since texts puts each label on its own line; the pattern
		// also fixes the order, with the newer fault first.
		assertTrue(texts(historyList).matches("(?s)黑屏.*开机黑屏.*卡钞.*"));

		click(details, R.id.device_details_replacementparts);
		ReplacementPartsListActivity parts = launch(nextStarted(details, ReplacementPartsListActivity.class));
		ListView partsList = (ListView) parts.findViewById(R.id.listview);
		waitUntil("the replaced parts", () -> partsList.getAdapter().getCount() == 1);
		partsList.performItemClick(null, 0, 0);
		// Turning the device builds the record's screen anew.
		ReplacementPartsDetailsActivity record = Robolectric.buildActivity(ReplacementPartsDetailsActivity.class,
				nextStarted(parts, ReplacementPartsDetailsActivity.class)).setup().recreate().visible().get();
		assertEquals("钞箱 N-1 旧钞箱 O-1", String.join(" ", text(record, R.id.replacementparts_edittext44),
				text(record, R.id.replacementparts_edittext55), text(record, R.id.replacementparts_edittext11),
				text(record, R.id.replacementparts_edittext22)));
		assertTrue(record.findViewById(R.id.tv_old).isShown());
		assertFalse(record.findViewById(R.id.tv_new).isShown());
		((GridView) record.findViewById(R.id.new_grid_photo)).performItemClick(null, 0, 0);
		Intent see = nextStarted(record, SeePhotoActivity.class);
		// The viewer receives absolute URLs, built from the backend base, the WarnProject prefix
		// and the stored filePath.
		assertArrayEquals(new String[] { backend.base() + "WarnProject/upload/new.png" }, see.getStringArrayExtra("imgs"));
		assertEquals(0, see.getIntExtra("position", -1));
		// Counted before the viewer opens, because it starts its own request queue threads; after
		// destroy the count must fall back to this value, showing those threads stopped.
		long dispatchers = volleyDispatchers();
		ActivityController<SeePhotoActivity> photos = Robolectric.buildActivity(SeePhotoActivity.class, see).setup()
				.visible().windowFocusChanged(true);
		ViewPager pager = (ViewPager) photos.get().findViewById(R.id.viewpager);
		waitUntil("the photo", () -> pager.getChildCount() == 1 && pager.getChildAt(0).getVisibility() == View.VISIBLE);
		photos.pause().stop().destroy();
		waitUntil("the viewer's loading threads to end", () -> volleyDispatchers() == dispatchers);
		// Clearing the table and refreshing checks that an empty reply empties the list instead of
		// leaving old rows.
		backend.store.table("replacedParts").clear();
		((ZrcListView) partsList).refresh();
		waitUntil("no replaced parts", () -> partsList.getAdapter().getCount() == 0);

		click(details, R.id.btn_complaint);
		Intent report = nextStarted(details, GuZhangSubmitActivity.class);
		// The complaint intent carries the number, brand name and model taken from the device
		// record.
		assertEquals(DEVICE + " 广电运通 GRG-H68N", report.getStringExtra("number") + " " + report.getStringExtra("name")
				+ " " + report.getStringExtra("model"));
		GuZhangSubmitActivity form = launch(report);
		// The form fills in its address from the backend, so the test waits for that text instead
		// of asserting at once.
		waitUntil("the service address", () -> "广州市天河区科韵路16号".equals(text(form, R.id.edittext_warning_address)));

		backend.store.table("tickets").removeIf(t -> DEVICE.equals(Json.str(t, "deviceNo")));
		monthList.refresh();
		historyList.refresh();
		// The sum is zero only when both lists have cleared after their empty replies.
		waitUntil("both fault lists emptied", () -> monthList.getAdapter().getCount() + historyList.getAdapter().getCount() == 0);
	}

	@Test
	public void imagePhotoShowsAServedOrALocalPictureAndATouchClosesIt() throws Exception {
		File local = png(new File(app.getCacheDir(), "local.png"));
		backend.files.put("/upload/p.png", Files.readAllBytes(local.toPath()));
		// The same checks run for a path on disk and for a URL served by the backend.
		for (String url : new String[] { local.getPath(), backend.base() + "WarnProject/upload/p.png" }) {
			ImagePhotoActivity photo = launch(new Intent(app, ImagePhotoActivity.class).putExtra("url", url));
			ImageView image = (ImageView) photo.findViewById(R.id.image_photo);
			// Width 24 matches the picture png writes, so a placeholder or any other drawable does
			// not satisfy the wait.
			waitUntil("the picture", () -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 24);
			// A single down event is enough to finish the activity.
			photo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertTrue(photo.isFinishing());
		}
	}

	private void chooseBranch(MainActivity main, int layout, String title, String name) {
		// Remembering the previous popup lets the wait tell the new branch popup apart from one
		// left over from an earlier call.
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		click(main, layout);
		waitUntil("the " + title, () -> shadowOf(app).getLatestPopupWindow() != before
				&& shadowOf(app).getLatestPopupWindow().isShowing());
		View content = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(title, ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) content.findViewById(R.id.pop_lv);
		// Clicks every row whose item equals the name; if nothing matches, no click happens and
		// the caller's next wait times out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** Writes a 24 x 16 PNG picture to the file. */
	static File png(File file) throws IOException {
		file.getParentFile().mkdirs();
		// A new image of this type is all black; only its 24 by 16 size matters to the tests.
		ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
