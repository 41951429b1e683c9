/*
 * Drives the app's rating screens against the in-process backend store: a reporter accepts a
 * repaired ticket and rates its engineer, edits that rating once, and each role views ratings, the
 * paged evaluation list and its own scores. Each test seeds rows into backend.store through
 * ticket() and rating(), signs in, and launches each screen from the Intent the previous one
 * started. It then polls with waitUntil on the Callable factories at the end of the class until
 * the asynchronous replies land. Assertions read both the widgets and the store rows the app wrote
 * back.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import zrc.widget.ZrcListView;

/** J23 accept and rate a ticket, edit the rating; J24 evaluation lists and details; J25 my scores. */
public class EvaluationTest extends AppTestCase {

	@Test
	public void reporterAcceptsRepairedTicketAndRatesEngineer() throws Exception {
		// The copy of t3 is moved to node 5 with an activity and a handling user u2; the test
		// expects the acceptance button to appear for a ticket in this state.
		JsonObject ticket = ticket("t9", "u1", "");
		ticket.addProperty("curNodeSort", 5);
		ticket.addProperty("activityId", "act5");
		ticket.addProperty("dealUserId", "u2");
		signIn("lina", "ln123456");
		ReportedBarrierInfoActivity info = launch(new Intent(app, ReportedBarrierInfoActivity.class).putExtra("troubleId", "t9"));
		waitUntil("the acceptance button", shown(info, R.id.info_btn_acceptance));
		click(info, R.id.info_btn_acceptance);
		EvaluateDetailsAcceptanceActivity rate = launch(nextStarted(info, EvaluateDetailsAcceptanceActivity.class));
		assertTrue(texts(rate.getWindow().getDecorView()).contains("对 张伟 进行评价"));
		// Submitting before any star is set must be refused with the choose-stars toast.
		click(rate, R.id.right);
		assertEquals("请选择评价星级", lastToast());
		// stars() sets quality, speed, repair and dress in that order, so the stored row must read
		// 4 3 5 2 in serviceQuality, serviceSpeed, repairSpeed, personalAppearance.
		stars(rate, 4, 3, 5, 2);
		type(rate, R.id.edit_evaluate, "修得很快");
		click(rate, R.id.right);
		waitUntil("the rating sent", finishing(rate));
		// Acceptance moves the ticket on from node 5 to node 6.
		assertEquals(6, backend.store.find("tickets", "troubleId", "t9").get("curNodeSort").getAsInt());
		JsonObject rating = backend.store.find("evaluations", "troubleId", "t9");
		// userId u2 is the signed-in reporter and engineerId u1 is the engineer ticket() gave the
		// copy, so the row links rater and rated as seeded.
		assertEquals("u2 u1 4 3 5 2 修得很快", rating.get("userId").getAsString() + " " + rating.get("engineerId").getAsString()
				+ " " + rating.get("serviceQuality") + " " + rating.get("serviceSpeed") + " " + rating.get("repairSpeed")
				+ " " + rating.get("personalAppearance") + " " + rating.get("acceptanceRateDes").getAsString());

		// His next sign-in brings his total over t3's 5 4 4 5 and these, as getEngineerScore.do answers it.
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_004);
		// The two ratings' eight scores sum to 5+4+4+5+4+3+5+2 = 32, and 32 / 8 = 4; the
		// per-category means 4.5, 3.5, 4.5, 3.5 also average to 4.
		assertEquals(4f, ((RatingBar) main.findViewById(R.id.fragment3_ratingbar)).getRating(), 0f);
	}

	@Test
	public void reporterEditsHerRatingOnce() {
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.fragment1_evaluate);
		EvaluateActivity list = launch(nextStarted(main, EvaluateActivity.class));
		// Row 0 of the reporter's list is her rating of t3, the row looked up again below.
		EvaluateUserDetailsActivity details = launch(openRow(list, 0, EvaluateUserDetailsActivity.class));
		waitUntil("the edit button", hasText(details, R.id.tv_rigth, "编辑"));
		click(details, R.id.right);
		Intent edit = nextStarted(details, EvaluateDetailsAcceptanceActivity.class);
		EvaluateDetailsAcceptanceActivity rate = launch(edit);
		// The edit form opens filled with the stored speed of 4 and the stored text.
		assertEquals(4f, ((RatingBar) rate.findViewById(R.id.evaluatedetails_ratingbar_rate)).getRating(), 0.01);
		assertEquals("维修及时，更换电源模块后运行正常", ((TextView) rate.findViewById(R.id.edit_evaluate)).getText().toString());
		// Setting all four bars to zero must be refused just like a form with no stars.
		stars(rate, 0, 0, 0, 0);
		click(rate, R.id.right);
		assertEquals("请选择评价星级", lastToast());
		stars(rate, 3, 2, 3, 2);
		click(rate, R.id.right);
		waitUntil("the edit saved", finishing(rate));
		// Result code 3 is what the form finishes with after a save; it is fed back to the details
		// screen below so that it reloads.
		assertEquals(3, shadowOf(rate).getResultCode());
		JsonObject rating = backend.store.find("evaluations", "troubleId", "t3");
		// Besides the new scores, updateState must read 1 after this first edit.
		assertEquals("3 2 3 2 1", rating.get("serviceQuality") + " " + rating.get("serviceSpeed") + " "
				+ rating.get("repairSpeed") + " " + rating.get("personalAppearance") + " " + rating.get("updateState"));

		shadowOf(details).receiveResult(edit, 3, null);
		// The reloaded details show the edited speed of 2.
		waitUntil("the edited rating", stars(details, R.id.evaluatedetails_ratingbar_rate, 2));
		click(details, R.id.right);
		EvaluateDetailsAcceptanceActivity again = launch(nextStarted(details, EvaluateDetailsAcceptanceActivity.class));
		click(again, R.id.right);
		// A second edit of the same rating is refused with a toast, and the form stays open.
		waitUntil("the refusal", toast("该评价不能再修改"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void engineerSeesRatingsOfHisTicketsReadOnly() {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.fragment1_evaluate);
		EvaluateActivity list = launch(nextStarted(main, EvaluateActivity.class));
		waitUntil("the list", rows(list, 1));
		// A row's text joins the ticket number and its time with a line break.
		assertTrue(texts(list.findViewById(R.id.listview)).contains("工单号: GZ20261110003\n2026-11-11 09:00:00"));
		EvaluateUserDetailsActivity details = launch(openRow(list, 0, EvaluateUserDetailsActivity.class));
		waitUntil("the ratings", stars(details, R.id.evaluatedetails_ratingbar_instrumentdress, 5));
		assertTrue(texts(details.getWindow().getDecorView()).contains("维修及时，更换电源模块后运行正常"));
		// An empty right-hand title means the engineer is offered no edit action.
		assertEquals("", ((TextView) details.findViewById(R.id.tv_rigth)).getText().toString());
		click(details, R.id.btn_evaluate_information);
		Intent ticket = nextStarted(details, ReportedBarrierInfoActivity.class);
		assertEquals("t3", ticket.getStringExtra("troubleId"));
		// The default of true makes the check fail if the extra is absent, so the details screen
		// must pass seeEvaluate as false explicitly.
		assertFalse(ticket.getBooleanExtra("seeEvaluate", true));

		// Emptying the table and refreshing checks that an empty reply clears the list instead of
		// keeping the old rows.
		backend.store.table("evaluations").clear();
		((ZrcListView) list.findViewById(R.id.listview)).refresh();
		waitUntil("the list emptied", () -> ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() == 0);
	}

	@Test
	public void maintenanceEngineerSeesHisRatingOfTheReporter() {
		// Ticket t9 gets engineer u4, whose rating has every score 4 except accompanied, set to 2.
		ticket("t9", "u4", "2026-12-20 10:00:00");
		rating("t9", "u4", 4).addProperty("accompanied", 2);
		MainActivity main = signIn("zhaomin", "zm123456");
		click(main, R.id.fragment1_evaluate);
		EvaluateActivity list = launch(nextStarted(main, EvaluateActivity.class));
		EvaluateEngineerDetailsActivity details = launch(openRow(list, 0, EvaluateEngineerDetailsActivity.class));
		// Only accompanied holds 2, so the rate bar showing 2 proves it is fed from that key,
		// while the manner bar shows 4.
		waitUntil("the ratings", stars(details, R.id.evaluatedetails_ratingbar_rate, 2));
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.evaluatedetails_ratingbar_manner)).getRating(), 0.01);
		click(details, R.id.btn_evaluate_information);
		assertEquals("t9", nextStarted(details, ReportedBarrierInfoActivity.class).getStringExtra("troubleId"));
	}

	@Test
	public void evaluationListPagesNewestFirst() {
		// Eleven tickets t10 to t20 join the seeded t3, so the list holds 12 rows: a first page of
		// 10, then 2 more.
		for (int i = 10; i < 21; i++) {
			ticket("t" + i, "u1", "2026-12-" + i + " 08:00:00");
			rating("t" + i, "u1", 3);
		}
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.fragment1_evaluate);
		final EvaluateActivity list = launch(nextStarted(main, EvaluateActivity.class));
		waitUntil("the first page", rows(list, 10));
		((ListView) list.findViewById(R.id.listview)).setSelection(9);
		waitUntil("the second page", rows(list, 12));
		// Rows run newest evaluateTime first: t20 leads and the seeded t3 comes last at position
		// 11.
		assertEquals("工单号: GZ-t20\n2026-12-20 08:00:00\n", row(list, 0));
		assertEquals("工单号: GZ20261110003\n2026-11-11 09:00:00\n", row(list, 11));
		// The t3 row's bar shows the mean of its four scores 5 4 4 5, that is 18 / 4 = 4.5.
		assertEquals(4.5f, ((RatingBar) rowView(list, 11).findViewById(R.id.evaluate_ratingbar)).getRating(), 0.01);
	}

	@Test
	public void myScoresAverageTheStoredRatings() {
		// A second rated ticket for engineer u1, with every score 3, so each category averages
		// t3's score with 3.
		ticket("t9", "u1", "2026-12-20 10:00:00");
		rating("t9", "u1", 3);
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_004);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Position 2 of the engineer's grid is the evaluation-information entry.
		grid.performItemClick(null, 2, 0);
		PersonEvaluateEngineerActivity mine = launch(nextStarted(main, PersonEvaluateEngineerActivity.class));
		// (5+3)/2, (4+3)/2, (4+3)/2, (5+3)/2, and their average
		waitUntil("the scores", stars(mine, R.id.evaluatedetails_ratingbar_comprehensivescore, 3.8f));
		// Speed is (4+3)/2 = 3.5 and dress is (5+3)/2 = 4.
		assertEquals(3.5f, ((RatingBar) mine.findViewById(R.id.evaluatedetails_ratingbar_rate)).getRating(), 0.01);
		assertEquals(4f, ((RatingBar) mine.findViewById(R.id.evaluatedetails_ratingbar_instrumentdress)).getRating(), 0.01);
	}

	@Test
	public void reporterScoresComeFromEngineersRatingsAndAreZeroWithoutAny() {
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.btn_004);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		PersonEvaluateDMActivity mine = launch(nextStarted(main, PersonEvaluateDMActivity.class));
		// These scores come from the engineers' ratings of the reporter: 4 overall and 3 for
		// manner.
		waitUntil("the scores", stars(mine, R.id.evaluatedetails_ratingbar_comprehensivescore, 4f));
		assertEquals(3f, ((RatingBar) mine.findViewById(R.id.evaluatedetails_ratingbar_manner)).getRating(), 0.01);

		backend.store.table("evaluations").clear();
		PersonEvaluateDMActivity none = launch(new Intent(app, PersonEvaluateDMActivity.class));
		// A bar at 0 cannot be polled, since it reads 0 before any reply; instead the test waits
		// until the second screen's reply is logged under the same tag as the first screen's, two
		// entries in all.
		waitUntil("the second reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowLog.getLogsForTag("查找当前用户评分返回数据").size() == 2;
			}
		});
		// With no ratings stored the overall score falls to 0.
		assertEquals(0f, ((RatingBar) none.findViewById(R.id.evaluatedetails_ratingbar_comprehensivescore)).getRating(), 0.01);
	}

	/** A copy of finished ticket t3 under another id, with its engineer and evaluateTime. */
	private JsonObject ticket(String troubleId, String engineerId, String evaluateTime) {
		// deepCopy keeps edits to the new ticket from changing t3's own stored object.
		JsonObject ticket = backend.store.find("tickets", "troubleId", "t3").deepCopy();
		ticket.addProperty("id", troubleId);
		ticket.addProperty("troubleId", troubleId);
		ticket.addProperty("ticketNo", "GZ-" + troubleId);
		ticket.addProperty("engineerId", engineerId);
		ticket.addProperty("evaluateTime", evaluateTime);
		return backend.store.insert("tickets", ticket);
	}

	/** Lina's rating of the ticket's engineer, every score the same, and the engineer's rating of her. */
	private JsonObject rating(String troubleId, String engineerId, int score) {
		JsonObject rating = new JsonObject();
		rating.addProperty("troubleId", troubleId);
		rating.addProperty("userId", "u2");
		rating.addProperty("engineerId", engineerId);
		for (String key : new String[] { "serviceQuality", "serviceSpeed", "repairSpeed", "personalAppearance",
				"orderResponse", "accompanied", "repairRequest" }) {
			rating.addProperty(key, score);
		}
		return backend.store.insert("evaluations", rating);
	}

	/**
	 * The bar ids do not follow the argument names: speed goes to the rate bar, repair to the
	 * manner bar and dress to the instrumentdress bar.
	 */
	private static void stars(EvaluateDetailsAcceptanceActivity rate, int quality, int speed, int repair, int dress) {
		((RatingBar) rate.findViewById(R.id.evaluatedetails_ratingbar_qualityofservice)).setRating(quality);
		((RatingBar) rate.findViewById(R.id.evaluatedetails_ratingbar_rate)).setRating(speed);
		((RatingBar) rate.findViewById(R.id.evaluatedetails_ratingbar_manner)).setRating(repair);
		((RatingBar) rate.findViewById(R.id.evaluatedetails_ratingbar_instrumentdress)).setRating(dress);
	}

	/** The texts a row of the list shows. */
	private static String row(EvaluateActivity list, int position) {
		return texts(rowView(list, position));
	}

	private static android.view.View rowView(EvaluateActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.listview);
		// A null convertView makes the adapter build a fresh row, so rows off screen, such as row
		// 11, can still be read.
		return view.getAdapter().getView(position, null, view);
	}

	/** Waits for the list's first page, then taps a row and returns what it starts. */
	private static Intent openRow(EvaluateActivity list, int position, Class<?> expected) {
		// Waiting for at least one row first keeps the click from landing on a list that has not
		// loaded.
		waitUntil("the list", rows(list, 1));
		ListView view = (ListView) list.findViewById(R.id.listview);
		view.performItemClick(null, position, 0);
		return nextStarted(list, expected);
	}

	private static Callable<Boolean> rows(final EvaluateActivity list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Using >= lets the wait also end when more rows than asked for have already
				// loaded.
				return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() >= count;
			}
		};
	}

	private static Callable<Boolean> stars(final android.app.Activity activity, final int id, final float rating) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A tolerance of 0.01 lets float ratings such as 3.8 match.
				return Math.abs(((RatingBar) activity.findViewById(id)).getRating() - rating) < 0.01;
			}
		};
	}

	private static Callable<Boolean> hasText(final android.app.Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		};
	}

	private static Callable<Boolean> shown(final android.app.Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isShown is true only when the view and all of its ancestors are visible.
				return activity.findViewById(id).isShown();
			}
		};
	}

	private static Callable<Boolean> finishing(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so an earlier matching toast does not count.
				return text.equals(lastToast());
			}
		};
	}
}
