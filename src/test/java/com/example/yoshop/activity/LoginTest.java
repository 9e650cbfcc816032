/*
 * Exercises LoginActivity's password and third-party sign-in. Each test opens the screen with flag
 * and from=main extras, signs in, and checks the session fields in BaseApplication, the members
 * rows in the backend, and the main screen started with the same flag. The QQ, ShareSDK and UMeng
 * entry points are given test identities, and the @After method clears all three so one test's
 * identity cannot carry into the next. QQ login runs partly on workers and partly on the main
 * looper, so the QQ tests mix idling the looper with real-time waits.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

public class LoginTest extends AppTestBase {

	@After
	public void signOutOfThirdParties() {
		Tencent.setTestIdentity(null, null, null);
		Platform.setTestIdentity(null, null, null);
		UMSocialService.setTestIdentity(null, null, null);
	}

	/**
	 * The explicit package and class name give the intent a component. The flag names the tab the
	 * main screen should open after sign-in; tests that only need the sign-in pass 0.
	 */
	private LoginActivity open(String flag) {
		Intent intent = new Intent().setClassName("com.example.yoshop", LoginActivity.class.getName())
				.putExtra("flag", flag).putExtra("from", "main");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Fills both fields, taps login, and waits until either a screen has started or the
	 * wrong-password toast shows.
	 */
	private Intent logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_et_username)).setText(name);
		((EditText) login.findViewById(R.id.login_et_psw)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		// The one-element array lets the lambda hand back the started intent. It stays null when
		// the login is refused, which is what callers test for.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null || "用户名或密码错误".equals(lastToast()));
		return started[0];
	}

	@Test
	public void passwordLoginOpensTheAskedTabAndFillsTheFieldsNextTime() {
		// After a successful login the main screen gets flag 3, the session holds customer 1's id
		// and key, and the login screen finishes.
		LoginActivity login = open("3");
		Intent main = logIn(login, "13800000001", "123456");
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("3", main.getStringExtra("flag"));
		assertEquals("登录成功", lastToast());
		assertEquals("1", BaseApplication.member_id);
		assertEquals("key-customer-1", BaseApplication.key);
		assertTrue(BaseApplication.hasAddress);
		assertTrue(login.isFinishing());

		// A fresh login screen comes up with the last successful credentials already filled in, so
		// a successful login must store them.
		LoginActivity again = open("0");
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_et_username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_et_psw)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheBackendsError() {
		// A refused login starts no screen and leaves member_id empty.
		assertNull(logIn(open("3"), "13800000001", "12345"));
		assertEquals("用户名或密码错误", lastToast());
		assertEquals("", BaseApplication.member_id);
	}

	/** Waits in real time for a login worker to set the member id and key, leaving the main looper's tasks queued. */
	private static void waitForLoginWithoutIdling() throws InterruptedException {
		// Polls every 5 ms for at most 30 seconds and returns without error on timeout, leaving
		// later asserts to fail. Sleeping instead of idling keeps the main looper's queued work
		// from running meanwhile.
		long end = System.currentTimeMillis() + 30000;
		while (BaseApplication.key.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
	}

	@Test
	public void qqWeiboAndWechatLogInThroughTheirIdentities() throws Exception {
		// The avatar address points at the test host named by the yoshop.host system property.
		String avatar = System.getProperty("yoshop.host") + "/pic/qq.png";
		Tencent.setTestIdentity("qq-openid-1", "小Q", avatar);
		open("3").findViewById(R.id.login_umen_qq).performClick();
		ShadowLooper.idleMainLooper(); // QQ answers: the login request and the avatar download start
		waitForLoginWithoutIdling(); // the avatar is uploaded on the main looper, so after the login
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = nextStarted()) != null);
		assertEquals(AssortMentActivity.class.getName(), main[0].getComponent().getClassName());
		assertEquals("3", main[0].getStringExtra("flag"));
		// The QQ openid becomes the udid of a new members row. That row's member_id and key must
		// be what the session now holds.
		JSONObject made = backend.find("members", "udid", "qq-openid-1");
		assertEquals(made.getString("member_id"), BaseApplication.member_id);
		assertEquals(made.getString("key"), BaseApplication.key);
		// avator_bytes appears on the member row once the avatar upload has reached the backend.
		waitFor(() -> made.has("avator_bytes"));
		ShadowLooper.idleMainLooper();
		assertNull(nextStarted()); // one main screen, not one per callback

		// member_id is cleared by hand so the next wait can see the Weibo login land.
		BaseApplication.member_id = "";
		UMSocialService.setTestIdentity("weibo-uid-7", "微博用户", avatar);
		open("0").findViewById(R.id.login_umen_weibo).performClick();
		waitFor(() -> !BaseApplication.member_id.isEmpty());
		assertEquals(backend.find("members", "udid", "weibo-uid-7").getString("member_id"), BaseApplication.member_id);

		BaseApplication.member_id = "";
		// The WeChat identity reuses the QQ openid, so it must map to the member created above
		// rather than add a new one.
		Platform.setTestIdentity("qq-openid-1", "微信用户", avatar);
		open("0").findViewById(R.id.login_umen_weixin).performClick();
		waitFor(() -> !BaseApplication.member_id.isEmpty());
		assertEquals(made.getString("member_id"), BaseApplication.member_id);
	}

	@Test
	public void qqLoginWhoseAvatarCannotBeLoadedStillLogsIn() throws Exception {
		Tencent.setTestIdentity("qq-openid-2", "小Q", null); // no avatar address
		open("3").findViewById(R.id.login_umen_qq).performClick();
		// Without an avatar address the login still completes. The workers must end, and the main
		// screen starts once the looper is idled, with no avatar bytes stored.
		waitFor(() -> !BaseApplication.member_id.isEmpty());
		assertWorkersEnded(LoginActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(AssortMentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(backend.find("members", "udid", "qq-openid-2").has("avator_bytes"));
	}

	@Test
	public void cancelledThirdPartyLoginChangesNothing() throws Exception {
		// Counting members first shows that a cancelled sign-in adds no row. With no identity set
		// in this test, the three providers end in the two cancel toasts, the session stays empty
		// and no screen starts.
		int members = backend.table("members").length();
		LoginActivity login = open("3");
		login.findViewById(R.id.login_umen_qq).performClick();
		login.findViewById(R.id.login_umen_weixin).performClick();
		login.findViewById(R.id.login_umen_weibo).performClick();
		waitFor(() -> ShadowToast.showedToast("授权取消") && ShadowToast.showedToast("授权已取消"));
		assertEquals("", BaseApplication.member_id);
		assertEquals(members, backend.table("members").length());
		assertNull(nextStarted());
	}
}
