/*
 * Schedules local notifications through AlarmManager, saves them in the "Notification" shared
 * preferences so they can be re-armed after a reboot, and posts them when the alarm broadcast
 * arrives. Register builds a BleachNotification and arms a broadcast PendingIntent keyed by the
 * notification id. It then saves the fields under keys prefixed by that id. onReceive either
 * re-arms every saved entry on BOOT_COMPLETED, or posts the notification from the intent extras,
 * first disabling the saved entry of a one-shot alarm. Unregister cancels the alarm, the shown
 * notification and the saved entry for one id. The static entry points take their Context from
 * UnityPlayer.currentActivity.
 */
package com.example.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.sydetra.zmyxmhsg.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Upper bound on the ids LoadAllNotification scans: only ids 0 through 9 are restored after a
	 * reboot, and entries saved under other ids are never reloaded.
	 */
	static final int NotificationCount = 10;
	
	/**
	 * One day in milliseconds, used both as the AlarmManager repeat interval and as the step
	 * GetNextRepeatTime adds.
	 */
	static final int RepeatInterval = 86400000; // 24h
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// After a reboot every saved entry is armed again; isSave is false because the entries are
		// already on disk, and the method returns without posting anything.
		if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			ArrayList<BleachNotification> allBleachNotification = LoadAllNotification(context);
			for (BleachNotification bn : allBleachNotification) {
				Register(context, bn, false);
			}
			return;
		}
		
		//如果不重复,接收到通知,使磁盘中该id通知失效
		if (intent.getBooleanExtra("repeat", true) == false) {
			// The repeat extra defaults to true, so only intents flagged as non-repeating reach
			// here; a missing id extra reads as -1 and skips the disable.
			int id = intent.getIntExtra("id", -1);
			if (id != -1) {
				DisableNotification(context, id);
			}
		}
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
		}
		
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity forward
		// instead of stacking a new one on top.
		Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The request code is always 0, so the content intent does not vary with the notification
		// id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
		
		// The name extra becomes the ticker text, while title and content fill the expanded view.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon).setTicker(intent.getStringExtra("name"))
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content")).setContentIntent(contentIntent).build();
		
		// The alarm id doubles as the notification id, so a later alarm with the same id replaces
		// the shown notification and Unregister can cancel it by id.
		int id = intent.getIntExtra("id", 0);
		nm.notify(id, notification);
		
	}

    /// <summary>
    /// Register the specified id, name, title, content and trigger time.
    /// </summary>
    /// <param name="id">Identifier.</param>
    /// <param name="name">Name.</param>
    /// <param name="title">Title.</param>
    /// <param name="content">Content.</param>
    /// <param name="triggerSecondsAfterNow">Trigger time in seconds after now.</param>
    /// <param name="repeat">Repeat daily.</param>
    public static void Register (int id, String name, String title, String content, int triggerSecondsAfterNow, boolean repeat) {
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTimeInMillis(System.currentTimeMillis());
        // Example: 3600 seconds gives a trigger one hour after the current wall-clock time, in
        // epoch milliseconds as RTC_WAKEUP expects.
        currentTime.add(Calendar.SECOND, triggerSecondsAfterNow);
		long triggerTime = currentTime.getTimeInMillis();
		
		// The constructor moves a repeating trigger forward past now, so the scheduled and saved
		// time can differ from triggerTime.
		BleachNotification bn = new BleachNotification(id, name, title, content, triggerTime, repeat);
		Register(UnityPlayer.currentActivity, bn, true);
	}
    
    private static void Register (Context activity, BleachNotification bn, boolean isSave) {
    	Intent intent = new Intent(activity, AlarmReceiver.class);
    	
    	intent.putExtra("name", bn.Name);
    	intent.putExtra("title", bn.Title);
    	intent.putExtra("content", bn.Content);
    	intent.putExtra("id", bn.Id);
    	intent.putExtra("repeat", bn.Repeat);
    	
    	// The id is the request code, so each id owns one alarm slot; FLAG_CANCEL_CURRENT drops
    	// any earlier PendingIntent for that id, so registering again replaces the old extras
    	// instead of keeping them.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, bn.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    	
    	// 设置通知
    	if (bn.Repeat) {
    		// A repeating alarm first fires at TriggerMillis and then every RepeatInterval after
    		// it, waking the device each time.
    		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, bn.TriggerMillis, RepeatInterval, pendingIntent);
    	}
    	else {
    		alarmManager.set(AlarmManager.RTC_WAKEUP, bn.TriggerMillis, pendingIntent);
    	}
    	
    	// 缓存通知，开机重启后可用
    	if (isSave) {
    		// Only the public Register saves; the boot path passes false because it replays
    		// entries it has just loaded.
    		SaveNotification(bn);
    	}
    }

    /// <summary>
    /// Unregister the specified id.
    /// </summary>
    /// <param name="id">Identifier.</param>
    public static void Unregister (int id) {
    	Activity activity = UnityPlayer.currentActivity;
    	Intent intent = new Intent(activity, AlarmReceiver.class);
    	// The same component and request code as in Register identify the same PendingIntent,
    	// which is what cancel needs; extras play no part in that match.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    	alarmManager.cancel(pendingIntent);
    	
    	NotificationManager mNM = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNM.cancel(id);
    	
    	// The entry is marked rather than removed, so LoadAllNotification skips it after a reboot.
    	DisableNotification(activity, id);
    }
    
    private static void DisableNotification(Context context, int id) {
    	SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
    	SharedPreferences.Editor edit = sp.edit();
    	String sid = String.valueOf(id);
    	// Only the id key changes; the other keys stay on disk until the next SaveNotification for
    	// this id overwrites them.
    	edit.putInt(sid, -1);
    	edit.commit();
    }
    
    private static void SaveNotification(BleachNotification bn) {
    	SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences("Notification", Context.MODE_APPEND);
    	SharedPreferences.Editor edit = sp.edit();
    	String sid = String.valueOf(bn.Id);
    	// The id key holds 1 as a presence marker; LoadAllNotification treats any value other than
    	// -1 as present.
    	edit.putInt(sid, 1);
    	edit.putString(sid + "name", bn.Name);
    	edit.putString(sid + "title", bn.Title);
    	edit.putString(sid + "content", bn.Content);
    	edit.putLong(sid + "triggerTime", bn.TriggerMillis);
    	edit.putBoolean(sid + "repeat", bn.Repeat);
    	
    	// commit writes synchronously, so the entry is on disk before Register returns.
    	edit.commit();
    }
    
    private static ArrayList<BleachNotification> LoadAllNotification(Context context) {
    	
    	ArrayList<BleachNotification> l = new ArrayList<BleachNotification>();
    	
    	SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
    	for (int i = 0; i < NotificationCount; ++i) {
    		String sid = String.valueOf(i);
    		// A missing id key reads as -1, the same as a disabled entry, so both are skipped.
    		int exist = sp.getInt(sid, -1);
    		if (exist == -1) {
    			continue;
    		}	
    		
    		// Passing through the constructor again moves a repeating entry's saved trigger
    		// forward past now, so a daily alarm saved days ago is armed for its next occurrence;
    		// a one-shot keeps its saved time.
    		BleachNotification bn = new BleachNotification(i,
    				sp.getString(sid + "name", ""),
    				sp.getString(sid + "title", ""),
    				sp.getString(sid + "content", ""),
    				sp.getLong(sid + "triggerTime", 0),
    				sp.getBoolean(sid + "repeat", false));
    		l.add(bn);
    	}
    	
    	return l;
    }
    
	static class BleachNotification {
		public int Id;
		public String Name;
		public String Title;
		public String Content;
		public long TriggerMillis;
		public boolean Repeat;

		public BleachNotification (int id, String name, String title, String content, long triggerTime, boolean repeat) {
			Id = id;
			Name = name;
			Title = title;
			Content = content;
			// Repeating triggers are advanced; one-shot triggers are kept as given.
			TriggerMillis = repeat ? GetNextRepeatTime(triggerTime) : triggerTime;
			Repeat = repeat;
		}
		
		// 获取下一个符合条件的触发时间，例如隔天
		// 要得到比系统当前时间大的时间
		private long GetNextRepeatTime(long time) {
			// Example: a trigger 50 hours in the past gets 24h added three times and lands 22
			// hours ahead; a trigger at or after now is returned unchanged.
			long now = System.currentTimeMillis();
			while (time < now) {
				time = time + RepeatInterval;
			}
			return time;
		}
	}
    
    public static void CancelAll() {
        NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted; scheduled alarms and saved entries are
        // left in place, so they still fire later.
        notificationManager.cancelAll();
    }
}
