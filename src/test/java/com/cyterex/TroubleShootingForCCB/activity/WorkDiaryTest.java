/*
 * Drives the work diary screens under Robolectric against the backend replacement from
 * AppTestCase, checking both what the screens show and what lands in the store's jobRecords table.
 * Each test signs in, brings up a screen, then polls with waitUntil until the asynchronous replies
 * reach the views. A screen that a click asks for is taken with nextStarted and brought up with
 * launch. A finished screen's result is handed back with receiveResult, and only then does the
 * list reload. The private helpers rely on the record screen's shared ids, where the right-hand
 * button's label tells its mode and the same button saves.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.dailyrecord.AddDailyRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Json;
import zrc.widget.ZrcListView;

/** J36: the work diary: list, add, open read-only and edit, delete. */
public class WorkDiaryTest extends AppTestCase {

	@Test
	public void addOpenEditAndDeleteRecords() {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.fragment1_diary);
		// Clicking only records the request to start the list; nextStarted takes that intent from
		// the main screen and launch brings the screen up.
		final WorkDiaryListActivity diary = launch(nextStarted(main, WorkDiaryListActivity.class));
		final ListView list = (ListView) diary.findViewById(R.id.zrclistview);
		// The store is seeded with three records for this account. The first child is the newest,
		// and its text is the title and then the creation time.
		waitForRows(list, 3);
		assertEquals("备件盘点\n2026-12-16 17:50:00\n", texts(list.getChildAt(0)));

		click(diary, R.id.iv_add);
		Intent add = nextStarted(diary, AddDailyRecordActivity.class);
		final AddDailyRecordActivity record = launch(add);
		waitForButton(record, "保存");
		type(record, R.id.et_work_title, "设备巡检");
		type(record, R.id.tv_start_time, "2026-12-17 09:00:00");
		type(record, R.id.tv_end_time, "2026-12-17 11:00:00");
		type(record, R.id.et_content, "巡检两台取款机");
		save(record);
		assertEquals("巡检两台取款机", Json.str(backend.store.where("jobRecords", "title", "设备巡检").get(0), "content"));
		// The list reloads only when it gets the add screen's result. Code 3 is the one save
		// asserts, and no data intent is needed.
		shadowOf(diary).receiveResult(add, 3, null);
		waitForRows(list, 4);

		// row matches a child whose text starts with the title, so it only finds rows already laid
		// out as children.
		click(row(list, "备件盘点"));
		Intent open = nextStarted(diary, AddDailyRecordActivity.class);
		// The list passes the record id as "id" and no "isEdit" extra, so the screen opens
		// read-only, as the checks below show.
		assertEquals("j3", open.getStringExtra("id"));
		final AddDailyRecordActivity shown = launch(open);
		// The fields are filled from the backend after launch, so the content is polled rather
		// than read at once.
		waitUntil("the record", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "盘点服务站备件库存".equals(text(shown, R.id.et_content));
			}
		});
		assertEquals("编辑", text(shown, R.id.tv_rigth));
		assertFalse(shown.findViewById(R.id.et_content).isEnabled());
		// In read-only mode the right-hand button unlocks the fields; once unlocked, the same
		// button saves them.
		click(shown, R.id.right);
		assertTrue(shown.findViewById(R.id.et_content).isEnabled());
		type(shown, R.id.et_content, "盘点备件库存并补货");
		save(shown);
		assertEquals("盘点备件库存并补货", Json.str(backend.store.find("jobRecords", "id", "j3"), "content"));

		// The long press opens a dialog of row actions. Idling the main looper lets it show before
		// getLatestDialog reads it, and position 2 of its list is the entry that deletes.
		row(list, "体育西路网点巡检").performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_lv)).performItemClick(null, 2, 0);
		waitForRows(list, 3);
		assertEquals("删除成功", lastToast());
		assertNull(backend.store.find("jobRecords", "id", "j2"));
		assertFalse(texts(list).contains("体育西路网点巡检"));

		// Records deleted elsewhere leave a refresh with none: the list empties.
		backend.store.table("jobRecords").clear();
		((ZrcListView) list).refresh();
		waitForRows(list, 0);
	}

	@Test
	public void recordOpenedForEditingIsUnlockedAtOnce() {
		// Passing "isEdit" true skips the read-only step, so the content field becomes enabled
		// without the edit click.
		signIn("zhangwei", "zw123456");
		final AddDailyRecordActivity shown = launch(new Intent(app, AddDailyRecordActivity.class).putExtra("id", "j1")
				.putExtra("isEdit", true));
		waitForButton(shown, "保存");
		waitUntil("the record", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.findViewById(R.id.et_content).isEnabled();
			}
		});
		assertEquals("天河北路网点吞卡维修", text(shown, R.id.et_work_title));
	}

	@Test
	public void aDeletedRecordShowsTheServersMessage() {
		signIn("zhangwei", "zw123456");
		// No record "j9" is in the store, so the screen can only show the server's error text as a
		// toast.
		launch(new Intent(app, AddDailyRecordActivity.class).putExtra("id", "j9"));
		waitUntil("the message", () -> "日志不存在".equals(lastToast()));
	}

	@Test
	public void pagesOfTenAndTheNextAtTheEndOfTheList() {
		// Twelve extra records for the account make fifteen in all. They load as a page of ten and
		// then a page of five, with "日志10" oldest and so last.
		for (int i = 10; i < 22; i++) {
			backend.store.insert("jobRecords", Json.obj("title", "日志" + i, "createUser", "u1", "createDate", "2026-10-" + i + " 18:00:00"));
		}
		signIn("zhangwei", "zw123456");
		final WorkDiaryListActivity diary = launch(new Intent(app, WorkDiaryListActivity.class));
		final ListView list = (ListView) diary.findViewById(R.id.zrclistview);
		waitUntil("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		// Selecting the tenth row reaches the end of the first page, which makes the list ask for
		// the next page.
		list.setSelection(9);
		waitUntil("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 15;
			}
		});
		list.setSelection(14);
		waitUntil("the last row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(list).contains("日志10");
			}
		});
	}

	@Test
	public void staleSessionGoesBackToSignInWithoutOpeningTheAddScreen() throws Exception {
		MainActivity main = signIn("zhangwei", "zw123456");
		// A fresh backend knows no session, so the app's stored session is stale. Port 0 takes any
		// free port, which is why the new base address is written to the preference the app reads
		// its server from.
		backend.stop();
		backend = Backend.start(0);
		app.getSharedPreferences("SAVE_IP_ADDRESS", 0).edit().putString("SAVE_IP_ADDRESS_KEY", backend.base()).commit();
		click(main, R.id.fragment1_diary);
		WorkDiaryListActivity diary = launch(nextStarted(main, WorkDiaryListActivity.class));
		// nextStarted checks that the list's first request sent the app back to the sign-in
		// screen.
		nextStarted(diary, LoginActivity.class);
		// The sleep lets the backend thread answer, and idling the main looper then runs the
		// callbacks. After that no further screen may have been started.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(diary).getNextStartedActivity());
	}

	@Test
	public void aReplyThatIsNoListOpensNoAddScreen() throws Exception {
		MainActivity main = signIn("zhangwei", "zw123456");
		// The list request now gets an HTML page, so the reply cannot be read as a list.
		backend.on("jobrecord/findJobRecordList.do", call -> "<html>502 Bad Gateway</html>");
		click(main, R.id.fragment1_diary);
		WorkDiaryListActivity diary = launch(nextStarted(main, WorkDiaryListActivity.class));
		// Two rounds of sleeping and idling give the reply time to arrive and its callbacks time
		// to run before the check.
		for (int wait = 0; wait < 2; wait++) {
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertNull(shadowOf(diary).getNextStartedActivity());
		assertEquals("服务器错误", lastToast());
	}

	private static void waitForRows(final ListView list, final int rows) {
		waitUntil(rows + " records", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both counts must match. The adapter can hold rows before they are laid out, and
				// row only looks at laid-out children.
				return list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
	}

	private static android.view.View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).startsWith(title)) {
				return list.getChildAt(i);
			}
		}
		// Failing here stops the test at once, instead of handing null to click.
		throw new AssertionError("no record " + title);
	}

	private static void waitForButton(final AddDailyRecordActivity record, final String label) {
		waitUntil("the button " + label, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The label turns to "保存" once the record screen is ready to save.
				return label.equals(text(record, R.id.tv_rigth));
			}
		});
	}

	private static void save(final AddDailyRecordActivity record) {
		click(record, R.id.right);
		waitUntil("the record saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The screen finishes only after the save reply, and on success it sets result
				// code 3 and toasts "保存成功".
				return record.isFinishing();
			}
		});
		assertEquals("保存成功", lastToast());
		assertEquals(3, shadowOf(record).getResultCode());
	}

	private static String text(AddDailyRecordActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
