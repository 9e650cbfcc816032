package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends OrderTestBase {

	/**
	 * Every test acts as customer 1, whose stored addresses the list loads.
	 */
	@Before
	public void logIn() {
		logInCustomer();
	}

	/**
	 * Returns only once the list shows the expected number of rows, since rows arrive from the
	 * backend after the screen opens; a count that never comes fails the test after waitFor's 30
	 * s.
	 */
	private AddressActivity openList(String flag, int rows) {
		AddressActivity screen = open(AddressActivity.class, new Intent().putExtra("flag", flag));
		ListView list = screen.findViewById(R.id.personcenter_address_listview);
		waitFor(() -> rows(list) == rows);
		return screen;
	}

	/**
	 * Copies address 1 as id 2 and changes only the place name, detail and default flag, so
	 * receiver and phone stay those of address 1; the pick test relies on that.
	 */
	private void addSecondAddress() throws Exception {
		backend.table("addresses").put(new JSONObject(backend.find("addresses", "address_id", "1").toString())
				.put("address_id", "2").put("name", "星光大厦").put("address", "8楼").put("is_default", "0"));
	}

	@Test
	public void addressIsAddedFromTheEnteredPlaceAndListed() throws Exception {
		// Starts from the single seeded row, so the new address must appear as the second row.
		AddressActivity list = openList("0", 1);
		list.findViewById(R.id.rl_add_address).performClick();
		EditAddressActivity edit = openForResult(list, EditAddressActivity.class);
		edit.findViewById(R.id.rl_address).performClick();
		GoodsAddressEditActivity place = openForResult(edit, GoodsAddressEditActivity.class);
		((EditText) place.findViewById(R.id.goods_address_title)).setText("星光大厦");
		((EditText) place.findViewById(R.id.goods_address_snippet)).setText("文三路100号");
		place.findViewById(R.id.goods_address_ok).performClick();
		// Hands the place screen's result back to the editor, which must then show the entered
		// title and snippet in its two address fields.
		giveBack(edit, place);
		assertEquals("星光大厦", text(edit, R.id.tv_address));
		assertEquals("文三路100号", text(edit, R.id.detailaddress));

		((EditText) edit.findViewById(R.id.edit_name)).setText("老李");
		((EditText) edit.findViewById(R.id.edit_phone)).setText("13900000009");
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		giveBack(list, edit);
		ListView rows = list.findViewById(R.id.personcenter_address_listview);
		waitFor(() -> rows(rows) == 2);
		assertEquals("老李", text(row(rows, 1), R.id.textView_name));
		// Found by receiver name because the test never learns the new row's id; is_default "0"
		// shows that a new address does not take over as default.
		JSONObject stored = backend.find("addresses", "revicer_name", "老李");
		assertEquals("星光大厦", stored.getString("name"));
		assertEquals("文三路100号", stored.getString("address"));
		assertEquals("13900000009", stored.getString("phone"));
		assertEquals("0", stored.getString("is_default"));
	}

	@Test
	public void addressIsEdited() throws Exception {
		AddressActivity list = openList("0", 1);
		ListView rows = list.findViewById(R.id.personcenter_address_listview);
		row(rows, 0).findViewById(R.id.rl_edit).performClick();
		EditAddressActivity edit = openForResult(list, EditAddressActivity.class);
		assertEquals("编辑收货地址", text(edit, R.id.tv_title));
		// Opening from a row's edit button prefills the editor with that row's seeded place name.
		assertEquals("阳光小区", text(edit, R.id.tv_address));
		edit.findViewById(R.id.rl_address).performClick();
		GoodsAddressEditActivity place = openForResult(edit, GoodsAddressEditActivity.class);
		assertEquals("阳光小区", text(place, R.id.goods_address_title));
		((EditText) place.findViewById(R.id.goods_address_snippet)).setText("5号楼101");
		place.findViewById(R.id.goods_address_ok).performClick();
		giveBack(edit, place);
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		giveBack(list, edit);
		// Waits for the list to reload after the editor finishes, since the changed detail only
		// shows once the backend answers.
		waitFor(() -> text(row(rows, 0), R.id.textView_address).equals("5号楼101"));
		JSONObject stored = backend.find("addresses", "address_id", "1");
		assertEquals("5号楼101", stored.getString("address"));
		// The edit leaves the province alone, so the saved row keeps its seeded value beside the
		// new detail.
		assertEquals("浙江省", stored.getString("province"));
	}

	@Test
	public void anotherAddressIsMadeDefaultAndOneIsDeletedAfterConfirming() throws Exception {
		addSecondAddress();
		AddressActivity list = openList("0", 2);
		ListView rows = list.findViewById(R.id.personcenter_address_listview);
		// Marking the second row default must flip both stored flags: id 2 becomes "1" and id 1
		// drops to "0", leaving one default.
		row(rows, 1).findViewById(R.id.rl_set_default).performClick();
		waitForToast("设置为常用地址成功!");
		assertEquals("1", backend.find("addresses", "address_id", "2").getString("is_default"));
		assertEquals("0", backend.find("addresses", "address_id", "1").getString("is_default"));

		row(rows, 0).findViewById(R.id.rl_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling the confirm dialog must delete nothing, so the table still holds both rows.
		confirm.findViewById(R.id.cancelBtn).performClick();
		assertEquals(2, backend.table("addresses").length());
		row(rows, 0).findViewById(R.id.rl_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		waitFor(() -> rows(rows) == 1);
		assertEquals("删除成功", lastToast());
		// After the first row (address 1) is deleted, the one row left is address 2 with its 8楼
		// detail.
		assertEquals("8楼", text(row(rows, 0), R.id.textView_address));
		assertEquals(null, backend.find("addresses", "address_id", "1"));
	}

	@Test
	public void aTappedAddressGoesBackToTheOrder() throws Exception {
		addSecondAddress();
		// Flag "1" is the pick mode, in which a row tap returns that address instead of editing
		// it.
		AddressActivity list = openList("1", 2);
		ListView rows = list.findViewById(R.id.personcenter_address_listview);
		rows.performItemClick(row(rows, 1), 1, 1);
		assertTrue(list.isFinishing());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("2", picked.getStringExtra("address_id"));
		// Expects 小优, the receiver kept from address 1 by the copy, not the 星光大厦 put in the row's
		// name field.
		assertEquals("小优", picked.getStringExtra("name"));
		assertEquals("8楼", picked.getStringExtra("address"));
		assertEquals("13800000001", picked.getStringExtra("phone"));
	}

	@Test
	public void incompleteOrWrongAddressesAreNotSaved() throws Exception {
		// Opened without a flag or an address, so the editor starts empty as for a new address.
		EditAddressActivity edit = open(EditAddressActivity.class, new Intent());
		((EditText) edit.findViewById(R.id.edit_name)).setText("老李");
		edit.findViewById(R.id.save).performClick();
		// A name alone is not enough: save refuses the incomplete form with a toast.
		assertEquals("信息不完整", lastToast());

		edit.findViewById(R.id.rl_address).performClick();
		GoodsAddressEditActivity place = openForResult(edit, GoodsAddressEditActivity.class);
		((EditText) place.findViewById(R.id.goods_address_title)).setText("星光大厦");
		((EditText) place.findViewById(R.id.goods_address_snippet)).setText("文三路100号");
		place.findViewById(R.id.goods_address_ok).performClick();
		giveBack(edit, place);
		((EditText) edit.findViewById(R.id.edit_phone)).setText("1390000");
		edit.findViewById(R.id.save).performClick();
		waitForToast("请输入正确的手机号码");
		// Only the seeded address remains after both refused saves.
		assertEquals(1, backend.table("addresses").length());
	}
}
