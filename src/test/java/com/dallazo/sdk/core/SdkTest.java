/*
 * Drives the SDK facade and core under Robolectric against the channel plugin and a local HTTP
 * order server. It checks each outcome by the callbacks a Recorder collects and by the lines
 * logged under the Channel tag. Setup names a channel account in a system property, builds the
 * game activity, starts an order server holding one open order on a free port, and points the
 * SDK's checkorder_url at it. Teardown stops the server and clears the property. Pay tests go
 * through the order check, so they poll the main looper until a callback lands.
 */
package com.dallazo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.dallazo.sdk.open.IGameExitListener;
import com.dallazo.sdk.open.IInitListener;
import com.dallazo.sdk.open.ILogoutListener;
import com.dallazo.sdk.open.IPayListener;
import com.dallazo.sdk.open.IUserExtraCallback;
import com.dallazo.sdk.open.IUserListener;
import com.dallazo.sdk.open.PayParams;
import com.dallazo.sdk.open.PayResult;
import com.dallazo.sdk.open.UserExtraData;
import com.dallazo.sdk.open.ZMYXSDK;
import com.dallazo.sdk.open.ZMYXToken;
import com.dallazo.sdk.plugin.ZMYXPlugin;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;
import com.example.channel.ChannelPlugin;
import com.example.orderserver.OrderServer;
import com.sun.net.httpserver.HttpServer;
import com.sydetra.zmxy.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	/** A pay plugin that only the tests register: it pays every order. */
	public static class PayingPlugin implements ZMYXPlugin {
		@Override
		public void execute(Context context, String action, HashMap<String, Object> params, JSONObject sdkParams,
				ZMYXPluginExecutor.executeCallback callback) {
			// Copies the orderID from the params map into the result, so the listener's "paid X"
			// line names the order that was sent; a missing key gives a null order ID rather than
			// an error.
			PayResult result = new PayResult();
			result.setOrderID((String) params.get("orderID"));
			callback.onExecutionSuccess(result);
		}
	}

	/** Records every callback it gets as one line. */
	static class Recorder implements IInitListener, IUserListener, ILogoutListener, IGameExitListener,
			IPayListener, IUserExtraCallback {
		final List<String> calls = new ArrayList<String>();

		public void onSuccess() { calls.add("init ok"); }
		public void onFail(int code, String message) { calls.add("init fail " + message); }
		public void onLoginSuccess(int code, ZMYXToken token) { calls.add("login " + token.getUserID()); }
		public void onLoginFail(int code, String message) { calls.add("login fail " + message); }
		public void success() { calls.add("logout"); }
		public void fail(int code) { calls.add("logout fail"); }
		public void onExitError(int code, String message) { calls.add("exit error"); }
		public void onExit() { calls.add("exit"); }
		public void onCancel() { calls.add("cancel"); }
		public void onPaySuccess(int code, PayResult result) { calls.add("paid " + result.getOrderID()); }
		public void onPayFail(int code, String message) { calls.add("pay fail " + message); }
		public void onUserExtraCallback(int resultCode) { calls.add("extra " + resultCode); }

		/**
		 * Gives null instead of throwing when nothing has been recorded, so an assertEquals
		 * against it fails with a readable message.
		 */
		String last() {
			return calls.isEmpty() ? null : calls.get(calls.size() - 1);
		}
	}

	/**
	 * Holds the fake APK that the logic-channel test writes; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * JUnit makes a new SdkTest for each test, so this recorder starts empty every time.
	 */
	private Recorder rec = new Recorder();
	private HttpServer orders;

	@Before
	public void startGame() throws Exception {
		// The channel plugin reads this property on each login or switchLogin and fails when it is
		// empty, so tests clear it to force a failed sign-in.
		System.setProperty("channel.account", "alice");
		Robolectric.buildActivity(GameActivity.class).setup();
		// Port 0 lets the system pick a free port; only open-1 is held open, so the server answers
		// state 1 for it and state 0 for any other ID.
		orders = OrderServer.start(0, Arrays.asList("open-1"));
		// The URL is rebuilt from the bound port each time, since that port differs per run.
		ZMYXCore.getSDKParams().put("checkorder_url",
				"http://127.0.0.1:" + orders.getAddress().getPort() + "/checkorder");
	}

	@After
	public void stopServer() {
		// A delay of zero stops the server at once and frees its port.
		orders.stop(0);
		System.clearProperty("channel.account");
	}

	/**
	 * The channel plugin logs each action and lifecycle call under this tag, so the messages, in
	 * order, show what reached the channel.
	 */
	private static List<String> channelLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Channel")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Rewrites the class of the named plugin entry in the live config, in place; an unknown name
	 * changes nothing. It is used to put PayingPlugin in place of the channel's pay plugin, which
	 * answers unpaid.
	 */
	private static void setPluginClass(String name, String className) throws Exception {
		JSONArray plugins = ZMYXCore.getPluginParams();
		for (int i = 0; i < plugins.length(); i++) {
			if (plugins.getJSONObject(i).getString("name").equals(name)) {
				plugins.getJSONObject(i).put("class", className);
			}
		}
	}

	/** Runs the main looper until the recorder has a callback or ten seconds pass. */
	private void await() throws InterruptedException {
		// 500 rounds of 20 ms bound the wait at about ten seconds. Each round sleeps so background
		// work can progress, then idles the main looper so posted callbacks run. It stops at the
		// first recorded callback, so it only suits an empty recorder.
		for (int i = 0; i < 500 && rec.calls.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The price is fixed because the order server looks only at the order ID.
	 */
	private void pay(String orderID) throws InterruptedException {
		PayParams params = new PayParams();
		params.setOrderID(orderID);
		params.setPrice(600);
		ZMYXSDK.pay(params, rec);
		await();
	}

	@Test
	public void appStartLoadsTheConfigAndTellsTheProxies() {
		// the "add a new application listener" line is ZLog.d, written only at u_debug 2's level
		assertTrue(ShadowLog.getLogsForTag("ZMYXSDK").get(0).msg.contains(ChannelPlugin.class.getName()));
		assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("ZMYXSDK").get(0).type);
		// The proxy should see the configuration change after its attach and create calls, so the
		// check is on the last Channel line.
		RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
		List<String> log = channelLog();
		// Attach comes before create, the order in which Android calls attachBaseContext and
		// onCreate on an application.
		assertEquals("onProxyAttachBaseContext", log.get(0));
		assertEquals("onProxyCreate", log.get(1));
		assertTrue(log.get(log.size() - 1).startsWith("onProxyConfigurationChanged"));
	}

	@Test
	public void initSucceedsWithTheConfigAndFailsOnAPluginThatCannotBeMade() throws Exception {
		ZMYXCore.init(RuntimeEnvironment.getApplication(), rec);
		assertEquals("init ok", rec.last());
		// Appending an entry whose class does not exist makes the second init fail, with a message
		// naming the plugin "broken".
		ZMYXCore.getPluginParams().put(new JSONObject().put("name", "broken").put("class", "no.such.Plugin"));
		ZMYXCore.init(RuntimeEnvironment.getApplication(), rec);
		assertEquals("init fail plugin broken can't be created", rec.last());
	}

	@Test
	public void loginAndSwitchKeepTheTokenAndFailWithoutAnAccount() {
		// The channel signs in the account from the system property and returns a fresh random
		// token each time.
		ZMYXSDK.login(rec);
		assertEquals("login alice", rec.last());
		ZMYXToken first = ZMYXCore.getToken();
		assertEquals("alice", first.getUserID());
		assertTrue(ZMYXCore.isLogined());
		ZMYXCore.switchLogin(ZMYXCore.getContext(), null, rec);
		assertEquals("login alice", rec.last());
		// The switch signs in the same account again, but signIn makes a new UUID token, so the
		// token strings differ.
		assertNotEquals(first.getToken(), ZMYXCore.getToken().getToken());

		// With the property gone the channel answers "no account named", and a failed login must
		// leave nobody signed in.
		System.clearProperty("channel.account");
		ZMYXSDK.login(rec);
		assertTrue(rec.last().startsWith("login fail"));
		assertFalse(ZMYXCore.isLogined());
	}

	@Test
	public void logoutClearsTheTokenAndFailsWhenNobodyIsSignedIn() {
		ZMYXSDK.login(rec);
		ZMYXSDK.logout(rec);
		assertEquals("logout", rec.last());
		assertNull(ZMYXCore.getToken());
		assertFalse(ZMYXCore.isLogined());
		// Fails because the channel plugin refuses a logout once its account is null.
		ZMYXSDK.logout(rec);
		assertEquals("logout fail", rec.last());
	}

	@Test
	public void exitDialogButtonsReachTheListenerAndNoActivityIsAnError() {
		// Each pass opens a new exit dialog and clicks one button: positive should report exit,
		// negative cancel. Idling runs the work each click posts.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			ZMYXSDK.gameExit(rec);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Called with the application rather than an activity, gameExit is expected to report an
		// error instead of showing a dialog.
		ZMYXCore.gameExit(RuntimeEnvironment.getApplication(), rec);
		assertEquals(Arrays.asList("exit", "cancel", "exit error"), rec.calls);
	}

	@Test
	public void channelInitiatedLogoutSwitchAndExitReachTheSetListeners() {
		// The channel's menu methods go through ZMYXUnityManager rather than a call from the game,
		// so these listeners must be set first for their events to reach the recorder.
		ZMYXSDK.setLogoutCallback(rec);
		ZMYXSDK.setSwitchLoginCallback(rec);
		ZMYXSDK.setExitGameCallback(rec);
		ChannelPlugin.switchTo("bob");
		assertEquals("bob", ZMYXCore.getToken().getUserID());
		assertTrue(ZMYXCore.isLogined());
		ChannelPlugin.logout();
		assertNull(ZMYXCore.getToken());
		assertFalse(ZMYXCore.isLogined());
		ChannelPlugin.exit();
		assertEquals(Arrays.asList("login bob", "logout", "exit"), rec.calls);
	}

	@Test
	public void payWithNoSuchPluginOrNoParamsFailsAtOnce() {
		// No plugin is named nosuch, so payment fails at once; a null PayParams with the real pay
		// plugin fails in the order check instead.
		ZMYXPay.pay(ZMYXCore.getContext(), "nosuch", new PayParams(), rec);
		assertEquals("pay fail plugin is null", rec.last());
		ZMYXPay.pay(ZMYXCore.getContext(), "pay", null, rec);
		assertEquals("pay fail prepare order check failed", rec.last());
	}

	@Test
	public void payFailsForAnOrderTheServerDoesNotHold() throws Exception {
		// closed-2 is not held open, so the server answers state 0.
		pay("closed-2");
		assertEquals("pay fail order error", rec.last());
	}

	@Test
	public void payFailsWhenTheOrderServerIsUnreachable() throws Exception {
		// Binding port 0 and closing at once gives a port with nothing listening, so the
		// connection is refused.
		ServerSocket free = new ServerSocket(0);
		free.close();
		ZMYXCore.getSDKParams().put("checkorder_url", "http://127.0.0.1:" + free.getLocalPort() + "/checkorder");
		pay("open-1");
		assertEquals("pay fail get order state failed", rec.last());
	}

	@Test
	public void theChannelAnswersUnpaidForAnOpenOrder() throws Exception {
		// open-1 passes the order check, and the channel's pay plugin then answers error 2
		// "unpaid".
		pay("open-1");
		assertTrue(rec.last().startsWith("pay fail") && rec.last().contains("unpaid"));
	}

	@Test
	public void aPaidOrderIsReportedToAnalyticsBeforeSuccess() throws Exception {
		// With PayingPlugin the pay step succeeds, and the last Channel line should be a
		// paySuccess event carrying the order ID.
		setPluginClass("pay", PayingPlugin.class.getName());
		pay("open-1");
		assertEquals("paid open-1", rec.last());
		assertEquals("paySuccess {orderId=open-1}", channelLog().get(channelLog().size() - 1));
	}

	@Test
	public void roleDataIsDroppedBeforeSignInAndNeedsARoleId() {
		System.clearProperty("channel.account");
		// Fresh recorders take the login results, so rec holds only role-data callbacks; this
		// login fails for want of an account.
		ZMYXSDK.login(new Recorder());
		ZMYXSDK.submitExtraData(new UserExtraData(1, "r1", "n", "1", "0", "z", "z", 0, "0", "g", 0, 0, 0L), rec);
		assertTrue(rec.calls.isEmpty());

		System.setProperty("channel.account", "alice");
		ZMYXSDK.login(new Recorder());
		ZMYXSDK.submitExtraData(new UserExtraData(1, "r1", "n", "1", "0", "z", "z", 0, "0", "g", 0, 0, 0L), rec);
		// A null role ID should give result code 1; the channel plugin fails submitExtraData when
		// roleID is null or empty.
		ZMYXSDK.submitExtraData(new UserExtraData(1, null, "n", "1", "0", "z", "z", 0, "0", "g", 0, 0, 0L), rec);
		assertEquals(Arrays.asList("extra 0", "extra 1"), rec.calls);
	}

	@Test
	public void analyticsReachesTheAnalyticsPluginsEvent() {
		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("level", 3);
		// The channel logs the action and the map, so HashMap's toString gives "event {level=3}".
		ZMYXCore.analytics(event, null);
		assertEquals("event {level=3}", channelLog().get(channelLog().size() - 1));
	}

	@Test
	public void everyLifecycleEventReachesTheChannelOnce() {
		// Reset first so only the Channel lines from these calls count, not those from building
		// the activity.
		ShadowLog.reset();
		ZMYXSDK.onStart();
		ZMYXSDK.onRestart();
		ZMYXSDK.onResume();
		ZMYXSDK.onNewIntent(new Intent());
		ZMYXSDK.onActivityResult(1, 2, null);
		ZMYXSDK.onConfigurationChanged(new Configuration());
		ZMYXSDK.onRestoreInstanceState(new Bundle());
		ZMYXSDK.onSaveInstanceState(new Bundle());
		ZMYXSDK.onPause();
		ZMYXSDK.onStop();
		ZMYXSDK.onDestroy();
		List<String> events = new ArrayList<String>();
		for (String line : channelLog()) {
			// Keeps the first word, since some lines append the intent, the codes or the
			// configuration after the event name.
			events.add(line.split(" ")[0]);
		}
		assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onNewIntent", "onActivityResult",
				"onConfigurationChanged", "onRestoreInstanceState", "onSaveInstanceState", "onPause", "onStop",
				"onDestroy"), events);
	}

	@Test
	public void logicChannelIsReadFromTheApkAndIsZeroWithoutOne() throws Exception {
		// Before any APK is pointed at, the logic channel is expected to be 0.
		assertEquals(0, ZMYXCore.getLogicChannel());
		File apk = dir.newFile("channel.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// The zip's only content is an empty entry named META-INF/zmyxchannel_12; the test expects
		// 12 to be read from that name.
		zip.putNextEntry(new ZipEntry("META-INF/zmyxchannel_12"));
		zip.close();
		// Pointing the application's sourceDir at the file makes this zip the APK the SDK reads.
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
		assertEquals(12, ZMYXCore.getLogicChannel());
	}
}
