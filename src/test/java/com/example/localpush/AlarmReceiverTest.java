/*
 * Checks the local notification scheduler under Robolectric through the shadow AlarmManager and
 * NotificationManager and the "Notification" shared preferences. Each entry is found by its id,
 * matched against the PendingIntent request code. Firing an alarm sends that PendingIntent and
 * idles the main looper so the receiver posts the notification. The tests cover arming, firing,
 * rearming after boot, cancelling one entry and clearing all shown notifications.
 */
package com.example.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sydetra.zmxy.GameActivity;
import com.sydetra.zmxy.GameSplashActivity;
import com.sydetra.zmyxmhsg.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private Application app;

	@Before
	public void startGame() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Returns null when no alarm has that request code, which the unregister test relies on.
	 */
	private ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == id) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Throws NullPointerException if no alarm has that id, so call it only after Register.
	 */
	private void fire(int id) throws Exception {
		alarm(id).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tests read the keys id, id+"title" and id+"triggerTime" here; -1 under the id marks a
	 * disabled entry.
	 */
	private SharedPreferences saved() {
		return app.getSharedPreferences("Notification", Context.MODE_PRIVATE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void registerArmsADailyAlarmAndSavesTheEntry() {
		long now = System.currentTimeMillis();
		AlarmReceiver.Register(1, "Daily", "Title", "Text", 60, true);
		ScheduledAlarm alarm = alarm(1);
		// The delay is 60 s from now; the 5 s slack covers the time between the clock read and the
		// call.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 5000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(1, saved().getInt("1", -1));
		assertEquals("Title", saved().getString("1title", null));
		// The saved trigger time must equal the armed one exactly.
		assertEquals(alarm.getTriggerAtMs(), saved().getLong("1triggerTime", 0));
	}

	@Test
	public void theAlarmPostsTheNotificationAndDisablesAOneShot() throws Exception {
		AlarmReceiver.Register(2, "Name", "Title", "Text", 60, false);
		fire(2);
		Notification n = shadowOf(notifications()).getNotification(2);
		assertEquals("Name", n.tickerText.toString());
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
		assertEquals(GameSplashActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// After a one-shot fires, its saved flag becomes -1.
		assertEquals(-1, saved().getInt("2", 1));
	}

	@Test
	public void bootRearmsTheEnabledEntriesWithoutAnActivity() {
		long now = System.currentTimeMillis();
		// Entry 3 is daily with a trigger an hour in the past, 4 is a one-shot still ahead, and 5
		// is unregistered and must not come back.
		AlarmReceiver.Register(3, "Daily", "T", "C", -3600, true);
		AlarmReceiver.Register(4, "Once", "T", "C", 600, false);
		AlarmReceiver.Register(5, "Gone", "T", "C", 600, false);
		AlarmReceiver.Unregister(5);
		// Clearing the shadow alarms drops every scheduled alarm, leaving only the saved entries
		// to rearm from.
		ShadowAlarmManager.reset();
		// Rearming is checked with no current activity.
		UnityPlayer.currentActivity = null;

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> ids = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : alarms()) {
			ids.add(shadowOf(alarm.operation).getRequestCode());
		}
		assertEquals(2, ids.size());
		// A past daily entry is expected to land after now but within one day, keeping its daily
		// interval.
		assertTrue(alarm(3).getTriggerAtMs() > now && alarm(3).getTriggerAtMs() < now + AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm(3).getIntervalMs());
		assertTrue(Math.abs(alarm(4).getTriggerAtMs() - (now + 600000)) < 5000);
	}

	@Test
	public void unregisterCancelsTheAlarmAndNotificationAndDisablesTheEntry() throws Exception {
		AlarmReceiver.Register(6, "Daily", "T", "C", 60, true);
		fire(6);
		AlarmReceiver.Unregister(6);
		assertNull(alarm(6));
		assertNull(shadowOf(notifications()).getNotification(6));
		// The entry stays saved but is disabled with -1.
		assertEquals(-1, saved().getInt("6", 1));
	}

	@Test
	public void cancelAllClearsEveryShownNotification() throws Exception {
		AlarmReceiver.Register(7, "A", "T", "C", 60, true);
		AlarmReceiver.Register(8, "B", "T", "C", 60, true);
		fire(7);
		fire(8);
		// Both fired notifications are shown before CancelAll.
		assertEquals(2, shadowOf(notifications()).getAllNotifications().size());
		AlarmReceiver.CancelAll();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}
}
