package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;

import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

/** Ticket screens: opening a ticket as the lists do, and the screens its actions start for result. */
abstract class TicketTestCase extends AppTestCase {

	/** The intent of the screen startFrom brought up last. */
	Intent started;

	JsonObject ticket(String troubleId) {
		return backend.store.find("tickets", "troubleId", troubleId);
	}

	/** Opens the ticket detail with the extras a ticket list gives, and waits for its fields. */
	ReportedBarrierInfoActivity openTicket(String troubleId, String tag) {
		Intent intent = new Intent(app, ReportedBarrierInfoActivity.class).putExtra("troubleId", troubleId);
		ReportedBarrierInfoActivity info = launch(tag == null ? intent : intent.putExtra("tag", tag));
		waitForText(info, backend.store.find("tickets", "troubleId", troubleId).get("ticketNo").getAsString());
		return info;
	}

	/** Clicks a view that starts a screen, and brings that screen up. */
	<T extends Activity> T startFrom(Activity from, int id, Class<T> type) {
		click(from, id);
		started = nextStarted(from, type);
		return launch(started);
	}

	/** Waits until the screen startFrom brought up finishes, and hands its result to the screen that started it. */
	void returned(final Activity child, Activity parent, int resultCode) {
		waitUntil(child.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return child.isFinishing();
			}
		});
		assertEquals(resultCode, shadowOf(child).getResultCode());
		shadowOf(parent).receiveResult(started, resultCode, null);
	}

	static void waitForText(final Activity activity, final String text) {
		waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	static void waitForRows(final ListView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** The shown text view under root with exactly this text. */
	static TextView withText(View root, String text) {
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView
				&& ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
