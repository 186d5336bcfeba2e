/*
 * Checks the splash and game activities under Robolectric, reading what would go to Unity from the
 * lines UnityPlayer logs under the tag "Unity". The splash should show a white view, finish after
 * three seconds of looper time and start the game activity. A sign-in and a channel-side account
 * switch should each send the user and token to SDKListener.
 */
package com.sydetra.zmxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.dallazo.sdk.core.ZMYXCore;
import com.example.channel.ChannelPlugin;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Tests set channel.account themselves, so it is cleared after each one to keep the next test
	 * from signing in.
	 */
	@After
	public void forgetAccount() {
		System.clearProperty("channel.account");
	}

	private static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Throws if nothing was sent, since it indexes the last entry.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void splashShowsOnWhiteThenStartsTheGame() {
		GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onLoginSendsTheSignedInUserToUnity() {
		System.setProperty("channel.account", "alice");
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.onLogin();
		// User ID and token are joined by "|:|", with the token read back from the core.
		assertEquals("UnitySendMessage(SDKListener, loginResult, alice|:|" + ZMYXCore.getToken().getToken() + ")",
				lastUnityMessage());
	}

	@Test
	public void aChannelAccountSwitchReachesUnity() {
		Robolectric.buildActivity(GameActivity.class).setup();
		ChannelPlugin.switchTo("bob");
		assertEquals("UnitySendMessage(SDKListener, onSwitchloginResult, bob|:|" + ZMYXCore.getToken().getToken() + ")",
				lastUnityMessage());
	}
}
