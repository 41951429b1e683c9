/*
 * Tests the patrol task screens against the backend replacement: the pending and done task tabs,
 * one task's device reports, adding and saving reports, and confirming a task. A click's started
 * screen is taken with nextStarted and brought up by hand. Result code 3 is handed back with
 * receiveResult so the task screen reloads its reports. The task screen's report list has a header
 * at position 0, so rows skips it and counts include it. Paging and refresh go through ZrcListView
 * and the list's scroll listener, which the tests drive by hand.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.MainActivity;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Json;
import zrc.widget.ZrcListView;

/** J35: patrol tasks, one task's device reports, adding and filling in reports, confirming the task. */
public class PatrolTaskTest extends AppTestCase {

	@Test
	public void inspectTheDevicesOfATaskAndConfirmIt() {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.fragment1_walkguard);
		final WalkGuardActivity tasks = launch(nextStarted(main, WalkGuardActivity.class));
		// tab waits for the seeded pending task, and the done task must be absent from the pending
		// tab.
		final ZrcListView pending = tab(tasks, 0, "(XJ20261201)");
		assertFalse(texts(pending).contains("XJ20261101"));
		pending.performItemClick(null, 0, 0);
		Intent opened = nextStarted(tasks, WalkGuardTaskActivity.class);
		assertEquals("p1", opened.getStringExtra("id"));

		final WalkGuardTaskActivity task = launch(opened);
		waitForRows(task, "未巡检");
		waitUntil("the task header", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "XJ20261201".equals(text(task, R.id.task_id));
			}
		});
		// The seeded task has two devices, one of them already inspected.
		assertEquals("2", text(task, R.id.task_num_all));
		assertEquals("1", text(task, R.id.task_num_process));

		((ListView) task.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		Intent row = nextStarted(task, WalkGuardDeviceActivity.class);
		assertEquals("r1", row.getStringExtra("id"));
		assertEquals("2026-12-01 09:00", row.getStringExtra("planStartTime"));
		final WalkGuardDeviceActivity report = launch(row);
		waitUntil("the report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(report, R.id.walkguard_device_site).equals("天河北路8号网点大堂");
			}
		});
		assertEquals("检查设备外观、出钞模块与网络连接", text(report, R.id.walkguard_plan));
		type(report, R.id.walkguard_content, "清洁读卡器，运行正常");
		// save waits for the screen to finish with code 3; the store then holds the content and
		// confirmState 1 for r1.
		save(report);
		assertEquals("清洁读卡器，运行正常", Json.str(backend.store.find("deviceReports", "id", "r1"), "content"));
		assertEquals(1, Json.num(backend.store.find("deviceReports", "id", "r1"), "confirmState"));

		// The report's result is handed back before adding, so the task list reloads first.
		shadowOf(task).receiveResult(row, 3, null);
		click(task, R.id.btn_add);
		Intent add = nextStarted(task, WalkGuardDeviceActivity.class);
		// The add screen opens editable and takes the task's end time, shown after the plan start
		// as the plan period.
		assertTrue(add.getBooleanExtra("isEdit", false));
		assertEquals("2026-12-31 18:00", add.getStringExtra("endTime"));
		WalkGuardDeviceActivity added = launch(add);
		assertEquals("2026-12-01 09:00 至 2026-12-31 18:00", text(added, R.id.walkguard_plan_time));
		type(added, R.id.walkguard_device_no, "ATM-44010100201");
		type(added, R.id.walkguard_content, "外观完好");
		save(added);
		// Handing the add screen's result back reloads the reports, so the new device's row and a
		// device count of 3 appear.
		shadowOf(task).receiveResult(add, 3, null);
		waitForRows(task, "体育西路网点门口");
		waitUntil("the new device count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3".equals(text(task, R.id.task_num_all));
			}
		});

		// Confirming marks every report of the task confirmed, and the toast gives the count.
		click(task, R.id.btn_warning_yes);
		waitUntil("the confirmation", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已确认3台设备".equals(lastToast());
			}
		});
		waitForRows(task, "已确认");
		assertFalse(rows(task).contains("未确认"));

		// Once confirmed, the task leaves the pending tab on refresh and appears on the done tab
		// next to the older done task.
		pending.refresh();
		waitUntil("the empty pending tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pending.getAdapter().getCount() == 0;
			}
		});
		ListView done = tab(tasks, 1, "(XJ20261201)");
		assertTrue(texts(done).contains("(XJ20261101)"));
	}

	@Test
	public void stateFilterDeviceSearchAndReadOnlyConfirmedReports() {
		signIn("zhangwei", "zw123456");
		final WalkGuardTaskActivity task = launch(new Intent(app, WalkGuardTaskActivity.class).putExtra("id", "p1"));
		waitForRows(task, "CRS-44010100102");
		// Two arguments: Robolectric's setSelection(int) also calls the listener at once, a second search.
		((Spinner) task.findViewById(R.id.spinner1)).setSelection(1, false);
		waitUntil("only the uninspected report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count minus the header must leave exactly one report.
				return ((ListView) task.findViewById(R.id.listview)).getAdapter().getCount() - 1 == 1
						&& rows(task).contains("未巡检");
			}
		});

		((Spinner) task.findViewById(R.id.spinner1)).setSelection(0, false);
		// With the state filter back to all, the search keeps only reports matching "CRS".
		type(task, R.id.edit_device, "CRS");
		click(task, R.id.search);
		waitUntil("only the found report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(task).contains("未确认") && !rows(task).contains("ATM-44010100101");
			}
		});

		// Setting r2 to confirmed in the store leaves no report to confirm, so the confirm button
		// is refused.
		backend.store.find("deviceReports", "id", "r2").addProperty("confirmState", 2);
		click(task, R.id.btn_warning_yes);
		waitUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有待确认的巡检设备".equals(lastToast());
			}
		});

		// Opening with state 2 shows the report read-only, with the content disabled and the save
		// button gone.
		final WalkGuardDeviceActivity report = launch(new Intent(app, WalkGuardDeviceActivity.class).putExtra("id", "r2")
				.putExtra("state", 2));
		waitUntil("the report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(report, R.id.walkguard_content).equals("外观完好，出钞正常");
			}
		});
		assertEquals("已确认", text(report, R.id.walkguard_state));
		assertFalse(report.findViewById(R.id.walkguard_content).isEnabled());
		assertEquals(View.GONE, report.findViewById(R.id.right).getVisibility());
	}

	/** The pending tasks page on to an empty page and stop there; a refresh that reaches no server fails. */
	@Test
	public void tasksPageOnToTheEmptyPageOnceAndAFailedRefreshFails() throws Exception {
		// Ten extra pending tasks make the list page on to an empty page.
		for (int i = 0; i < 10; i++) {
			backend.store.insert("inspections", Json.obj("id", "q" + i, "jobNo", "XJ9" + i, "userId", "u1"));
		}
		signIn("zhangwei", "zw123456");
		final ZrcListView pending = tab(launch(new Intent(app, WalkGuardActivity.class)), 0, "(XJ90)");
		// Each poll selects the last row to ask for the next page, until the empty page's "成功"
		// toast appears.
		waitUntil("the empty page", () -> {
			pending.setSelection(pending.getCount() - 1);
			return "成功".equals(lastToast());
		});
		// Waits three seconds of wall time and then checks that no rows and no toasts were added,
		// which shows paging stopped at the empty page.
		int toasts = ShadowToast.shownToastCount();
		final long end = System.currentTimeMillis() + 3000;
		waitUntil("3 s", () -> System.currentTimeMillis() > end);
		assertEquals(11, pending.getCount());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// With the backend stopped, a refresh reaches no server and the list header shows "刷新失败".
		backend.stop();
		pending.refresh();
		waitUntil("the failed refresh", () -> "刷新失败".equals(header(pending)));
	}

	/** Paging that ended at an empty page starts again after a report returns. */
	@Test
	public void reportPagesLoadAgainAfterAReportReturns() {
		// Nine extra reports give eleven for p1: a first page of ten plus the header is 11 rows,
		// and the second page adds the last.
		for (int i = 3; i < 12; i++) {
			backend.store.insert("deviceReports", Json.obj("id", "r" + i, "inspectionId", "p1", "deviceNo", "ATM-9" + i));
		}
		signIn("zhangwei", "zw123456");
		final WalkGuardTaskActivity task = launch(new Intent(app, WalkGuardTaskActivity.class).putExtra("id", "p1"));
		final ListView list = (ListView) task.findViewById(R.id.listview);
		// Selecting rows does not report a scroll state, so the test calls the list's listener
		// with idle to start a page load.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		toEnd(list, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		toEnd(list, 12);
		// The layout view is hidden once a load has finished.
		Callable<Boolean> loaded = () -> task.findViewById(R.id.layout).getVisibility() == View.GONE;
		waitUntil("the second page", loaded);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("the empty page", loaded);
		assertEquals(12, list.getCount());

		list.performItemClick(null, 1, 0);
		// A returned report reloads from the first page, so the list must come back to 11 and then
		// 12 rows, with paging working again.
		shadowOf(task).receiveResult(nextStarted(task, WalkGuardDeviceActivity.class), 3, null);
		toEnd(list, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		toEnd(list, 12);
	}

	/** Waits until the list holds this many rows, its header among them, and shows its last. */
	private static void toEnd(final ListView list, final int rows) {
		waitUntil(rows + " rows", () -> {
			// The selection is made inside the poll, because rows can arrive between polls.
			list.setSelection(rows - 1);
			return list.getCount() == rows && list.getLastVisiblePosition() == rows - 1;
		});
	}

	/** Shows a tab of the task list and waits for a text in its rows. */
	private static ZrcListView tab(final WalkGuardActivity tasks, int index, final String shown) {
		final TitleViewPager pager = (TitleViewPager) tasks.findViewById(R.id.viewPager);
		// Clicks a tab header only when that tab is not already shown.
		if (pager.getCurrentItem() != index) {
			((android.view.ViewGroup) tasks.findViewById(R.id.top_ly)).getChildAt(index).performClick();
		}
		final ZrcListView list = pager.getZrcListView(index);
		waitUntil("task " + shown, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(list).contains(shown);
			}
		});
		return list;
	}

	private static void waitForRows(final WalkGuardTaskActivity task, final String shown) {
		waitUntil("rows with " + shown, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(task).contains(shown);
			}
		});
	}

	/** The texts of the task's report rows, below its header. */
	private static String rows(WalkGuardTaskActivity task) {
		ListView list = (ListView) task.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		// Starts at 1 to skip the header. Each view comes from the adapter, so rows that are not
		// laid out count too.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	private static void save(final Activity report) {
		click(report, R.id.right);
		waitUntil("the report saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return report.isFinishing();
			}
		});
		// Code 3 is the result the task screen needs before it reloads its reports.
		assertEquals(3, shadowOf(report).getResultCode());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
