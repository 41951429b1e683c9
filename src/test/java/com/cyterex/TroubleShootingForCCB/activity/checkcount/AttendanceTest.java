/*
 * Tests the attendance statistics screen and its per-category detail screen against the backend
 * replacement. A test seeds sign rows or uses the store's seeded ones, brings up the statistics
 * screen, sets a month or date range, and compares the summary figures. It then opens the detail
 * for one category and compares the first row. The figures arrive asynchronously, so waitForText
 * polls one view for an exact text, and the other figures are read once that view has settled.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.Json;

/** J37: attendance statistics by month and by date range, and a category's detail rows. */
public class AttendanceTest extends AppTestCase {

	@Test
	public void thisMonthOpensWithItsFiguresAndACardShowsItsRows() {
		// The current month is used so that the seeded signs fall in the month the screen opens
		// on.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		// Measured against the figures expected below, 09:15 counts as one arrival 15 minutes late
		// and 17:50 as one departure 10 minutes early.
		backend.store.insert("signs", Json.obj("userId", "u4", "kind", "sign", "date", month + "-01", "signIn", "09:15",
				"signOut", "18:00"));
		backend.store.insert("signs", Json.obj("userId", "u4", "kind", "sign", "date", month + "-02", "signIn", "08:50",
				"signOut", "17:50"));
		MainActivity main = signIn("zhaomin", "zm123456");
		click(main, R.id.fragment1_checkcount);
		CheckCountActivity count = launch(nextStarted(main, CheckCountActivity.class));
		waitForText(count, R.id.check_tv_chidao_time, "15 分钟");
		assertEquals("1 次", text(count, R.id.check_tv_chidao_number));
		// Several views are joined with "|" so that one assert compares them all.
		assertEquals("1 次|10 分钟|0 次", text(count, R.id.check_tv_zaotui_number) + "|"
				+ text(count, R.id.check_tv_zaotui_time) + "|" + text(count, R.id.check_tv_dakai));

		click(count, R.id.check_chidao);
		Activity detail = launch(nextStarted(count, CheckInformationActivity.class));
		waitForText(detail, R.id.check_tv_information_time, "共 15 分钟");
		assertEquals("迟到", text(detail, R.id.oa_tv_user_setting_edit));
		// The first detail row shows the date and sign-in time, then the minutes late.
		assertEquals(month + "-01 09:15\n15分钟\n", texts(((ListView) detail.findViewById(R.id.check_listview)).getChildAt(0)));
	}

	@Test
	public void dateRangeSumsItsDaysOnly() {
		signIn("zhangwei", "zw123456");
		CheckCountActivity count = launch(new Intent(app, CheckCountActivity.class).putExtra("dailyRecordDate", "2026-12-17")
				.putExtra("userid", "u1"));
		// Waits for the opening load before the range is set.
		waitForReply();
		click(count, R.id.check_tv_time);
		type(count, R.id.leave_et_start_date, "2026-11-01");
		type(count, R.id.leave_et_end_date, "2026-11-30");
		click(count, R.id.leave_btn_confirm);
		// The leave figure is waited for first, and the other totals for the same range are read
		// after it.
		waitForText(count, R.id.check_tv_qingjia_time, "540 分钟");
		assertEquals("20 分钟|30 分钟|1 次|150 分钟|180 分钟", text(count, R.id.check_tv_chidao_time) + "|"
				+ text(count, R.id.check_tv_zaotui_time) + "|" + text(count, R.id.check_tv_dakai) + "|"
				+ text(count, R.id.check_tv_waichu_time) + "|" + text(count, R.id.check_tv_jiaban_time));

		click(count, R.id.check_out);
		Activity detail = launch(nextStarted(count, CheckInformationActivity.class));
		// The 150 minutes of the range total appear in the detail screen as hours and minutes, "共
		// 2 小时 30 分钟".
		waitForText(detail, R.id.check_tv_information_time, "共 2 小时 30 分钟");
		assertEquals("2026-11-05 14:00 至 2026-11-05 16:30\n2小时30分钟\n",
				texts(((ListView) detail.findViewById(R.id.check_listview)).getChildAt(0)));

		// The range fields stay on screen, so typing a narrower two-day range and confirming again
		// reloads the figures.
		type(count, R.id.leave_et_start_date, "2026-11-03");
		type(count, R.id.leave_et_end_date, "2026-11-04");
		click(count, R.id.leave_btn_confirm);
		waitForText(count, R.id.check_tv_chidao_number, "0 次");
		assertEquals("1 次|1 次|0 次", text(count, R.id.check_tv_zaotui_number) + "|" + text(count, R.id.check_tv_dakai)
				+ "|" + text(count, R.id.check_tv_qingjia_number));
	}

	/** The month picker hides the day column, also in the tests' English locale, where the spinners run month, day, year. */
	@Test
	public void theMonthPickerHidesTheDay() {
		signIn("zhangwei", "zw123456");
		CheckCountActivity count = launch(new Intent(app, CheckCountActivity.class).putExtra("dailyRecordDate", "2026-12-17"));
		waitForReply();
		click(count, R.id.check_tv_year);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Goes two levels into the date picker to reach the row of NumberPickers, which depends on
		// the platform's picker layout.
		ViewGroup spinners = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.dp_date)).getChildAt(0)).getChildAt(0);
		String shown = texts(picker.findViewById(R.id.ll_date));
		// Only visible spinners add their values, so a hidden day column adds nothing to the
		// string.
		for (int i = 0; i < spinners.getChildCount(); i++) {
			if (spinners.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown += ((NumberPicker) spinners.getChildAt(i)).getValue() + " ";
			}
		}
		// The labels read month then year, followed by the two visible spinner values.
		assertEquals("月\n年\n11 2026 ", shown);
	}

	private static void waitForText(final Activity activity, final int id, final String shown) {
		waitUntil(shown, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.equals(text(activity, id));
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
