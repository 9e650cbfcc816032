/*
 * Tests the screens behind the orders list. A row opens the cancelled-order or completed-order
 * screen, whose buttons show refusal toasts, start the goods page, ask before buying again, and
 * lead on to the review form and the complaint form. Tests reach these screens through
 * fromMyOrders. deliveredOrder first marks seeded order 3 as finished, then opens it as the fourth
 * row. pickPhoto answers the gallery request itself with a content provider and stream, so the
 * review form's photo handling can be checked with and without a _data column.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class OrderDoneTest extends OrderTestBase {

	/** Opens my orders and taps row i (1 = newest); returns the screen the row opens, set up. */
	private <T extends Activity> T fromMyOrders(int i, Class<T> screen) {
		// Waits for all five seeded orders before tapping so the row index is valid. The tapped
		// row's started intent is then used to build and set up the next screen.
		WpDeDingDanActivity orders = open(WpDeDingDanActivity.class, new Intent());
		ListView list = orders.findViewById(R.id.listview_orders);
		waitFor(() -> rows(list) == 5);
		list.performItemClick(row(list, i), i, i);
		return open(screen, waitForStarted(screen));
	}

	/** Order 3 (paid from the balance), delivered by its courier, opened from my orders with its goods shown. */
	private ActivityDingDanWanCheng deliveredOrder() throws Exception {
		logInCustomer();
		// State 40 and a finished time (in seconds) make order 3 a completed order; the time later
		// shows as the review form's deal time.
		backend.find("orders", "order_id", "3").put("order_state", "40").put("finnshed_time", 1735876800);
		ActivityDingDanWanCheng order = fromMyOrders(4, ActivityDingDanWanCheng.class);
		LinearLayout goods = order.findViewById(R.id.new_xiangqing_a);
		// The order's two goods lines arrive with the order details, so the wait ensures the
		// screen is filled.
		waitFor(() -> goods.getChildCount() == 2);
		return order;
	}

	/** The review form that the completed order's review button opens. */
	private ShangPinPingJiaActivity reviewForm(ActivityDingDanWanCheng order) {
		order.findViewById(R.id.imagebutton_repingjia).performClick();
		return open(ShangPinPingJiaActivity.class, waitForStarted(ShangPinPingJiaActivity.class));
	}

	@Test
	public void aCancelledOrderRowShowsItsGoodsAndRefusesPayment() {
		logInCustomer();
		// Row 5 is a cancelled order with a single goods line. Its pay and cancel buttons only
		// show toasts, while the buy-again button opens goods 10.
		ActivityDingDanQuXiao order = fromMyOrders(5, ActivityDingDanQuXiao.class);
		LinearLayout goods = order.findViewById(R.id.new_xiangqing_a);
		waitFor(() -> goods.getChildCount() == 1);
		assertEquals("8000173578320002", text(order, R.id.textView_order_sn));
		assertEquals("小优", text(order, R.id.textView_name));
		assertEquals("阳光小区 3号楼2单元501", text(order, R.id.textView_address));
		assertEquals("1个包裹（1件商品）", text(order, R.id.textView_num));
		assertEquals("5.00运费）", text(order, R.id.textView_yunfei));
		assertEquals("支付宝", text(order, R.id.textView_paytype));
		assertEquals("每日坚果", ((TextView) goods.getChildAt(0).findViewById(R.id.new_xiangqing_chuli_name)).getText().toString());

		order.findViewById(R.id.linearlayout_paymentes).performClick();
		assertEquals("订单已取消，不需要付款", lastToast());
		order.findViewById(R.id.imagebutton_cancell).performClick();
		assertEquals("请联系客服进行取消订单操作", lastToast());
		order.findViewById(R.id.imagebutton_rebuy).performClick();
		Intent rebuy = nextStarted();
		assertEquals(ShopXiangqing.class.getName(), rebuy.getComponent().getClassName());
		assertEquals("10", rebuy.getStringExtra("goods_id"));
	}

	@Test
	public void aCompletedOrderRowIsReviewedAndTheGoodsShowTheReview() throws Exception {
		// Order 3 totals 28.80 for three items paid from the balance, and paying again is refused.
		ActivityDingDanWanCheng order = deliveredOrder();
		LinearLayout goods = order.findViewById(R.id.new_xiangqing_a);
		assertEquals("28.80", text(order, R.id.textView_price));
		assertEquals("1个包裹（3件商品）", text(order, R.id.textView_num));
		assertEquals("余额支付", text(order, R.id.textView_paytype));
		order.findViewById(R.id.linearlayout_payments).performClick();
		assertEquals("订单已完成，不能重复付款", lastToast());
		// Tapping the second goods line opens goods 9.
		goods.getChildAt(1).performClick();
		assertEquals("9", nextStarted().getStringExtra("goods_id"));
		order.findViewById(R.id.imageView_jixugoumai).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确认继续购买么？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so the looper is idled before goods 7's page is
		// looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", nextStarted().getStringExtra("goods_id"));

		ShangPinPingJiaActivity form = reviewForm(order);
		assertEquals("橙汁 1L", text(form, R.id.textView_name));
		assertTrue(form.getIntent().getStringExtra("imageurl").endsWith("/pic/goods7_1.png"));
		assertTrue(text(form, R.id.textView_time).startsWith("成交时间：2025-01-0"));
		// The fourth star gives geval_scores 4. Submitting with text and one photo finishes both
		// the form and the order screen, and the success toast comes from the upload afterwards.
		form.findViewById(R.id.imageView1_start4).performClick();
		((EditText) form.findViewById(R.id.editText)).setText("橙汁很新鲜");
		pickPhoto(form, "_data");
		form.findViewById(R.id.textView_ok).performClick();
		assertTrue(form.isFinishing());
		assertTrue(order.isFinishing());
		waitForToast("评价成功");
		assertWorkersEnded(ShangPinPingJiaActivity.class);
		JSONObject stored = backend.table("evaluations").getJSONObject(4);
		assertEquals("7", stored.getString("geval_goodsid"));
		assertEquals("4", stored.getString("geval_scores"));
		assertEquals(1, stored.getJSONArray("geval_image").length());
		assertEquals(6, backend.table("evaluations").length());

		// Goods 7's review list then shows this review as its only row.
		PinglunYe reviews = open(PinglunYe.class, new Intent().putExtra("goods_id", "7"));
		ListView list = reviews.findViewById(R.id.pinglun_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("橙汁很新鲜", text(list.getAdapter().getView(0, null, list), R.id.textView_content));
	}

	@Test
	public void aReviewedOrderOffersNoSecondReview() throws Exception {
		// With evaluation_state 1 the completed order hides its review section.
		backend.find("orders", "order_id", "3").put("evaluation_state", "1");
		ActivityDingDanWanCheng order = deliveredOrder();
		waitFor(() -> order.findViewById(R.id.relativelayout_pingjia).getVisibility() == View.GONE);
	}

	@Test
	public void reviewTappedWithoutTheOrderLoadedOpensNothing() {
		logInCustomer();
		// Offline, the order never loads, so the review button has no order data and must start
		// nothing.
		goOffline();
		ActivityDingDanWanCheng order = open(ActivityDingDanWanCheng.class,
				new Intent().putExtra("order_id", "3").putExtra("payment_code", "余额支付"));
		assertEquals("无网络连接", lastToast());
		order.findViewById(R.id.imagebutton_repingjia).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void aComplaintAboutACompletedOrderIsStoredFromItsReviewForm() throws Exception {
		ShangPinPingJiaActivity form = reviewForm(deliveredOrder());
		form.findViewById(R.id.new_new_tousu).performClick();
		YijianTousuActivity complaint = open(YijianTousuActivity.class, waitForStarted(YijianTousuActivity.class));
		((RadioGroup) complaint.findViewById(R.id.yijian_redieogrop)).check(R.id.radio1);
		((EditText) complaint.findViewById(R.id.shuruwenzi_ed)).setText("送晚了一个小时");
		// With radio1 checked, the stored complaint has state 2, the entered text, and order id 3
		// carried over from the review form.
		complaint.findViewById(R.id.queren).performClick();
		waitFor(complaint::isFinishing);
		assertEquals("投诉已提交", lastToast());
		JSONObject stored = backend.table("complaints").getJSONObject(0);
		assertEquals("3", stored.getString("order_id"));
		assertEquals("2", stored.getString("state"));
		assertEquals("送晚了一个小时", stored.getString("content"));
	}

	@Test
	public void aPickedPhotoWithoutAFilePathIsLeftOut() throws Exception {
		ShangPinPingJiaActivity form = reviewForm(deliveredOrder());
		pickPhoto(form, "document_id"); // a document provider's columns: no _data
		form.findViewById(R.id.imageView1_start5).performClick();
		form.findViewById(R.id.textView_ok).performClick();
		waitForToast("评价成功");
		// Without a _data column the picked photo yields no file path, so the stored review has an
		// empty image list.
		assertEquals(0, backend.table("evaluations").getJSONObject(4).getJSONArray("geval_image").length());
	}

	/** Picks a photo in the form's photo dialog, the gallery answering with a picture whose query has this column. */
	private void pickPhoto(ShangPinPingJiaActivity form, String column) throws Exception {
		// Copies placeholder.png from the backend class's resources into a temp file, so the
		// picture has a real path on disk.
		File picture = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picture);
				java.io.InputStream png = backend.getClass().getResourceAsStream("placeholder.png")) {
			out.write(png.readAllBytes());
		}
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers a provider under the media authority that answers every query with one row
		// holding the file's path under the given column; its other operations change nothing.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { column });
				cursor.addRow(new Object[] { picture.getAbsolutePath() });
				return cursor;
			}

			public String getType(Uri u) {
				return "image/png";
			}

			public Uri insert(Uri u, ContentValues values) {
				return null;
			}

			public int delete(Uri u, String selection, String[] args) {
				return 0;
			}

			public int update(Uri u, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// Opening the content address as a stream also reads the temp file.
		shadowOf(form.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));

		// Opens the photo dialog and chooses the gallery item. The test then checks that an
		// ACTION_GET_CONTENT request was started and answers it with the content address.
		form.findViewById(R.id.imageView2).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choose.findViewById(R.id.title_image).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
