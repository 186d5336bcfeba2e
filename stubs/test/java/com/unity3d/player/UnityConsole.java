/*
 * Stand-in for the Unity game, which is not rebuilt here: a console that plays its scripts under
 * Robolectric. It creates the application from the manifest, starts the launcher activity, lets
 * the splash run out, starts the activity that the splash asked for, then reads lines from
 * standard input:
 *   METHOD ARG...        calls that public method of the game activity with string arguments;
 *   CLASS.METHOD ARG...  calls a public static method, arguments converted to its parameter types;
 *   ok / cancel          presses that button of the dialog on screen.
 * After each line it runs the main looper until pending work (HTTP replies included) is done. At
 * the end of input the game activity is paused, saved, stopped and destroyed. Log output, and so
 * each UnitySendMessage, goes to standard output.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityConsole {

	public static void main(String[] args) {
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(UnityConsole.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("splash finished: " + splash.isFinishing());
		ActivityController<? extends Activity> game = start(shadowOf(splash).getNextStartedActivity());
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				run(game.get(), line.trim().split("\\s+"));
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog on screen: " + shadowOf(dialog).getMessage() + " [ok / cancel]");
			}
		}
		game.pause().saveInstanceState(new Bundle()).stop().destroy();
		settle();
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		System.out.println("starting " + intent.getComponent().getClassName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void run(Activity game, String[] words) throws Exception {
		if (words[0].equals("ok") || words[0].equals("cancel")) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null || !dialog.isShowing()) {
				System.out.println("no dialog on screen");
				return;
			}
			dialog.getButton(words[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		int dot = words[0].lastIndexOf('.');
		Class<?> target = dot < 0 ? game.getClass() : Class.forName(words[0].substring(0, dot));
		for (Method method : target.getMethods()) {
			if (method.getName().equals(words[0].substring(dot + 1)) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(method.getParameterTypes()[i], args[i]);
				}
				method.invoke(dot < 0 ? game : null, values);
				return;
			}
		}
		System.out.println("no method " + words[0] + " with " + args.length + " arguments");
	}

	private static Object convert(Class<?> type, String arg) {
		if (type == int.class) {
			return Integer.parseInt(arg);
		} else if (type == long.class) {
			return Long.parseLong(arg);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(arg);
		}
		return arg;
	}

	/** Runs the main looper until nothing has come to it for a second. */
	private static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int quiet = 0; quiet < 20; quiet++) {
			looper.idle();
			Thread.sleep(50);
			if (!looper.isIdle()) {
				quiet = 0;
			}
		}
	}
}
