package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HelpFeedbackTest extends AppTestBase {

	@Test
	public void helpListOpensTheTopicText() {
		HlepActivity help = Robolectric.setupActivity(HlepActivity.class);
		ListView list = help.findViewById(R.id.listview);
		// The adapter is set only once the backend has answered, so its presence marks the list as
		// loaded.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());

		// Position 1 is the second of the three topics; the topic screen shows its title at once,
		// and its text arrives later.
		list.performItemClick(null, 1, 1);
		Intent open = nextStarted();
		assertEquals(HelpXqActivity.class.getName(), open.getComponent().getClassName());
		HelpXqActivity topic = Robolectric.buildActivity(HelpXqActivity.class, open).setup().get();
		TextView title = topic.findViewById(R.id.textView2);
		TextView text = topic.findViewById(R.id.textView3);
		assertEquals("配送时间", title.getText().toString());
		waitFor(() -> text.getText().toString().startsWith("每天9:00"));
	}

	@Test
	public void helpWithoutNetworkSaysSo() {
		// With no active network, opening help must show the no-network toast.
		goOffline();
		Robolectric.setupActivity(HlepActivity.class);
		assertEquals("无网络连接", lastToast());
	}

	@Test
	public void feedbackIsSentUnderTheChosenType() throws Exception {
		logInCustomer();
		// Kept as a controller so the same form can be read again after the type picker closes.
		ActivityController<IdeaActivty> idea = Robolectric.buildActivity(IdeaActivty.class).setup();
		idea.get().findViewById(R.id.rela).performClick();
		Intent pick = nextStarted();
		assertEquals(ActivityYiJianLeiXing.class.getName(), pick.getComponent().getClassName());
		ActivityYiJianLeiXing types = Robolectric.buildActivity(ActivityYiJianLeiXing.class, pick).setup().get();
		ListView list = types.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// Picking the second type closes the picker and writes its name onto the form; it is
		// stored later as type id 2.
		list.performItemClick(null, 1, 1);
		assertTrue(types.isFinishing());
		assertEquals("配送问题", ((TextView) idea.get().findViewById(R.id.textView)).getText().toString());

		((EditText) idea.get().findViewById(R.id.et_idea)).setText("送货太慢了");
		idea.get().findViewById(R.id.but_ok).performClick();
		waitForToast("提交成功，感谢您的意见");
		// The member id comes from the logged-in customer, not from anything typed on the form.
		JSONObject stored = backend.table("suggestions").getJSONObject(0);
		assertEquals("2", stored.getString("sug_type_id"));
		assertEquals("配送问题", stored.getString("sug_type_name"));
		assertEquals("送货太慢了", stored.getString("sug_content"));
		assertEquals("1", stored.getString("member_id"));
		assertTrue(idea.get().isFinishing());

		// a later feedback with no type picked is not stored under the type picked before
		IdeaActivty next = Robolectric.setupActivity(IdeaActivty.class);
		((EditText) next.findViewById(R.id.et_idea)).setText("包装破了");
		next.findViewById(R.id.but_ok).performClick();
		waitForToast("请选择意见类型");
		assertEquals(1, backend.table("suggestions").length());
		// No thread may still be running the form's code once both submissions are done.
		assertWorkersEnded(IdeaActivty.class);
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		// No login is set here; submitting with no text must still show its toast and store
		// nothing.
		IdeaActivty idea = Robolectric.setupActivity(IdeaActivty.class);
		idea.findViewById(R.id.but_ok).performClick();
		assertEquals("您没有输入任务意见。", lastToast());
		assertEquals(0, backend.table("suggestions").length());
	}

	@Test
	public void balanceHelpClosesOnBack() {
		BalanceIntroductActivity page = Robolectric.setupActivity(BalanceIntroductActivity.class);
		page.findViewById(R.id.personcenter_dingdandetail_back).performClick();
		assertTrue(page.isFinishing());
	}
}
