/*
 * Tests the record of parts replaced on a ticket. The list is opened for the engineer handling t1;
 * the form picks the new part through the three-level catalogue and adds photos from the gallery;
 * editing swaps the part and a photo, and deleting restores the stock. Each step checks the store
 * rows and the uploaded files in backend.files as well as the widgets. Results travel between
 * screens by hand: handBack relays each picker's result code and intent to its parent, and result
 * code 3 is what the form returns after a save.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsTest.clickRow;
import static com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsTest.row;
import static com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsTest.rowShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo1Activity;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo2Activity;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo3Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Json;

/** J21: the parts replaced on a ticket: the list, a record added or edited with the part picked and photos, deleted. */
public class ReplacedPartsTest extends AppTestCase {

	/**
	 * The path is absolute so the file URI handed back as the gallery choice names a full path.
	 */
	private static final File PHOTO = new File("stubs/backend/data/spareParts/part.png").getAbsoluteFile();

	@Test
	public void addARecordWithThePickedPartAndPhotos() {
		ReplacementPartsActivity2 list = openList();
		Intent form = nextStarted(list, PartsAddActivity.class);
		PartsAddActivity add = launch(form);
		Activity parts = pick(add, "皮带", "出钞模块皮带");
		// The picker shows the stock of the ticket's branch only.
		assertFalse(texts(parts.findViewById(R.id.list_view)).contains("出钞通道皮带"));
		// Picking fills in the new part's name and number, and copies the name into the old-part
		// field.
		assertEquals("出钞模块皮带 GRG-CDM-B01 出钞模块皮带", text(add, R.id.name) + " " + text(add, R.id.number) + " " + text(add, R.id.name_old));
		type(add, R.id.number_old, "GRG-CDM-B01-0211");
		addPhoto(add, R.id.grid_photo);
		addPhoto(add, R.id.grid_photo_old);
		submit(add);

		JsonObject record = backend.store.find("replacedParts", "ticketNo", "GZ20261201001");
		assertEquals("p1 出钞模块皮带 GRG-CDM-B01 出钞模块皮带 GRG-CDM-B01-0211 t1 ATM-44010100101",
				fields(record, "newPartsId", "newPartsName", "newSerialNo", "oldPartsName", "oldSerialNo", "troubleId", "deviceNo"));
		// Each photo array holds one entry, and the uploaded bytes are stored under that entry's
		// filePath.
		for (String side : new String[] { "newFiles", "oldFiles" }) {
			assertEquals(1, record.getAsJsonArray(side).size());
			assertTrue(backend.files.get(Json.str(record.getAsJsonArray(side).get(0).getAsJsonObject(), "filePath")).length > 0);
		}
		// The ticket counts one replaced part, and p1's stock drops from 12 to 11.
		assertEquals("1 11", fields(backend.store.find("tickets", "troubleId", "t1"), "replaceParts") + " "
				+ fields(backend.store.find("spareParts", "id", "p1"), "inventory"));

		// Returning result 3 to the list makes it reload and show the new row.
		shadowOf(list).receiveResult(form, 3, null);
		waitUntil("the new record", rowShown(list, R.id.listview, "新备件：\n出钞模块皮带\n旧备件：\n出钞模块皮带\n编辑\n删除\n"));
	}

	@Test
	public void editARecordWithAnotherPartAndAnotherPhoto() {
		JsonObject record = seedRecord();
		ReplacementPartsActivity2 list = openList();
		waitUntil("the record", rowShown(list, R.id.listview, "出钞模块皮带"));
		click(row((ListView) list.findViewById(R.id.listview), "出钞模块皮带").findViewById(R.id.tv_edit));
		PartsAddActivity edit = launch(nextStarted(list, PartsAddActivity.class));
		assertEquals("GRG-CDM-B01-0107", text(edit, R.id.number_old));
		pick(edit, "滚轮", "出钞模块拾钞轮");
		GridView old = (GridView) edit.findViewById(R.id.grid_photo_old);
		// Tapping the first old photo and confirming removes it; a new one is then added in its
		// place.
		old.performItemClick(null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		addPhoto(edit, R.id.grid_photo_old);
		submit(edit);

		// The newly picked part replaces the record's part, and its stock is moved.
		assertEquals("p2 出钞模块拾钞轮 出钞模块拾钞轮", fields(record, "newPartsId", "newPartsName", "oldPartsName"));
		// Switching to p2 returns p1's stock to 12, and p2 shows 5.
		assertEquals("12 5", fields(backend.store.find("spareParts", "id", "p1"), "inventory") + " "
				+ fields(backend.store.find("spareParts", "id", "p2"), "inventory"));
		assertEquals("[{\"filePath\":\"/upload/parts/new.png\"}]", record.get("newFiles").toString());
		String oldPhoto = Json.str(record.getAsJsonArray("oldFiles").get(0).getAsJsonObject(), "filePath");
		assertEquals(1, record.getAsJsonArray("oldFiles").size());
		assertTrue(oldPhoto.startsWith("/upload/parts/") && backend.files.containsKey(oldPhoto));
		// The removed old photo's file is deleted as well.
		assertFalse(backend.files.containsKey("/upload/parts/old.png"));
	}

	@Test
	public void viewARecordThenDeleteIt() {
		JsonObject record = seedRecord();
		final ReplacementPartsActivity2 list = openList();
		waitUntil("the record", rowShown(list, R.id.listview, "出钞模块皮带"));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent intent = nextStarted(list, PartsAddActivity.class);
		// The default of true makes the check fail unless the list explicitly passes edit as
		// false.
		assertFalse(intent.getBooleanExtra("edit", true));
		PartsAddActivity view = launch(intent);
		assertEquals("出钞模块皮带 GRG-CDM-B01-0107", text(view, R.id.name_old) + " " + text(view, R.id.number_old));
		// In view-only mode the form has no submit action.
		assertFalse(texts(view.getWindow().getDecorView()).contains("提交"));

		click(rows.getChildAt(0).findViewById(R.id.tv_delect));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the record deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() == 0;
			}
		});
		assertNull(backend.store.find("replacedParts", "id", Json.str(record, "id")));
		// Deleting the record removes its photo file, clears the ticket's count and returns p1's
		// stock to 12.
		assertFalse(backend.files.containsKey("/upload/parts/new.png"));
		assertEquals("0 12", fields(backend.store.find("tickets", "troubleId", "t1"), "replaceParts") + " "
				+ fields(backend.store.find("spareParts", "id", "p1"), "inventory"));
	}

	@Test
	public void aDeleteRefusedForAStaleSessionKeepsTheRecord() throws Exception {
		seedRecord();
		ReplacementPartsActivity2 list = openList();
		waitUntil("the record", rowShown(list, R.id.listview, "出钞模块皮带"));
		backend.stop();
		backend = Backend.start(0);
		app.getSharedPreferences("SAVE_IP_ADDRESS", 0).edit().putString("SAVE_IP_ADDRESS_KEY", backend.base()).commit();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		click(rows.getChildAt(0).findViewById(R.id.tv_delect));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A new backend instance makes the delete fail with an expired session, which sends the
		// app to sign-in.
		nextStarted(list, LoginActivity.class);
		assertEquals(1, rows.getAdapter().getCount());
		// The record stays in the list, and the list does not finish with the saved code 3.
		assertNotEquals(3, shadowOf(list).getResultCode());
	}

	@Test
	public void aViewOnlyListWithoutPartsOpensNoForm() {
		signIn("zhangwei", "zw123456");
		ReplacementPartsActivity2 list = launch(new Intent(app, ReplacementPartsActivity2.class)
				.putExtra("ticketNo", "GZ20261201001").putExtra("edit", false));
		// With edit false and no records, the list's scroll view is hidden and no form is started.
		waitUntil("the empty list", () -> !list.findViewById(R.id.scrollView).isShown());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** The form asks for the new part, then for the old one; the replacement refuses a part out of stock. */
	@Test
	public void theFormNeedsBothPartsAndThePartInStock() throws Exception {
		PartsAddActivity add = launch(nextStarted(openList(), PartsAddActivity.class));
		click(add, R.id.right);
		assertEquals("请选择新配件", lastToast());
		pick(add, "皮带", "出钞模块皮带");
		type(add, R.id.name_old, "");
		Thread.sleep(3000);
		click(add, R.id.right);
		assertEquals("请输入旧配件", lastToast());

		type(add, R.id.name_old, "出钞模块皮带");
		addPhoto(add, R.id.grid_photo);
		addPhoto(add, R.id.grid_photo_old);
		// With p1's stock at 0, the next submit must be refused with the out-of-stock toast and
		// the form must stay open.
		backend.store.find("spareParts", "id", "p1").addProperty("inventory", "0");
		Thread.sleep(3000);
		click(add, R.id.right);
		waitUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "备件库存不足".equals(lastToast());
			}
		});
		assertFalse(add.isFinishing());
		// After the refusal the table still holds exactly one row.
		assertEquals(1, backend.store.table("replacedParts").size());
	}

	private ReplacementPartsActivity2 openList() {
		signIn("zhangwei", "zw123456");
		// As the ticket detail starts it for the engineer handling ticket t1.
		return launch(new Intent(app, ReplacementPartsActivity2.class).putExtra("ticketNo", "GZ20261201001")
				.putExtra("troubleId", "t1").putExtra("orgCode", "440101001").putExtra("deviceBrand", "广电运通")
				.putExtra("edit", true));
	}

	private JsonObject seedRecord() {
		// seedRecord stands for a record already saved for p1: two photo files, a ticket count of
		// 1 and p1's stock at 11.
		backend.files.put("/upload/parts/new.png", new byte[] { 1 });
		backend.files.put("/upload/parts/old.png", new byte[] { 2 });
		backend.store.find("tickets", "troubleId", "t1").addProperty("replaceParts", 1);
		backend.store.find("spareParts", "id", "p1").addProperty("inventory", "11");
		JsonArray newFiles = new JsonArray();
		newFiles.add(Json.obj("filePath", "/upload/parts/new.png"));
		JsonArray oldFiles = new JsonArray();
		oldFiles.add(Json.obj("filePath", "/upload/parts/old.png"));
		return backend.store.insert("replacedParts", Json.obj("troubleId", "t1", "ticketNo", "GZ20261201001",
				"deviceNo", "ATM-44010100101", "replaceDate", "2026-12-02 11:00:00", "newPartsId", "p1",
				"newPartsName", "出钞模块皮带", "newSerialNo", "GRG-CDM-B01", "newFiles", newFiles,
				"oldPartsName", "出钞模块皮带", "oldSerialNo", "GRG-CDM-B01-0107", "oldFiles", oldFiles));
	}

	/** Picks a part of the 出钞模块 through the catalogue in picker mode, and hands the choice back up the chain. */
	private static Activity pick(PartsAddActivity form, String kind, String part) {
		click(form, R.id.name);
		Intent toModules = nextStarted(form, SparePartsInfo1Activity.class);
		Activity modules = launch(toModules);
		Intent toTypes = clickRow(modules, "出钞模块", SparePartsInfo2Activity.class);
		Activity types = launch(toTypes);
		Intent toParts = clickRow(types, kind, SparePartsInfo3Activity.class);
		Activity parts = launch(toParts);
		waitUntil(part, rowShown(parts, R.id.list_view, part));
		ListView list = (ListView) parts.findViewById(R.id.list_view);
		// The row is found by its text, and its position is taken from that row's view.
		list.performItemClick(row(list, part), list.getPositionForView(row(list, part)), 0);
		click(parts, R.id.right);
		// Results are relayed innermost first, because each screen finishes with the result its
		// parent then passes upward.
		handBack(types, toParts, parts);
		handBack(modules, toTypes, types);
		handBack(form, toModules, modules);
		return parts;
	}

	private static void handBack(Activity to, Intent request, Activity from) {
		// Each screen must already be finishing before its result is relayed.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Adds a photo to a grid as chosen from the gallery. */
	private static void addPhoto(PartsAddActivity form, int grid) {
		GridView photos = (GridView) form.findViewById(grid);
		int count = photos.getAdapter().getCount();
		// The last cell of the grid is the add tile, at index count - 1.
		photos.performItemClick(null, count - 1, 0);
		// Item 1 of the chooser is the gallery entry; the gallery's reply is then fed back as
		// RESULT_OK with the photo's URI.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
		// A successful add leaves the grid one cell larger.
		assertEquals(count + 1, photos.getAdapter().getCount());
	}

	private void submit(final PartsAddActivity form) {
		click(form, R.id.right);
		waitUntil("the form saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("保存成功", lastToast());
		assertEquals(3, shadowOf(form).getResultCode());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String fields(JsonObject o, String... keys) {
		StringBuilder out = new StringBuilder();
		for (String key : keys) {
			// Values are joined with single spaces, with none before the first.
			out.append(out.length() > 0 ? " " : "").append(Json.str(o, key));
		}
		return out.toString();
	}
}
