/*
 * Shows the SDK splash on a white background, then starts GameActivity and finishes itself, so
 * Back does not return to the splash.
 */
package com.sydetra.zmxy;

import android.content.Intent;
import android.graphics.Color;

import com.dallazo.sdk.open.ZMYXSplashActivity;

public class GameSplashActivity extends ZMYXSplashActivity {

	@Override
	public int getBackgroundColor() {
		// 设置SPLASH背景颜色
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		// 闪屏结束后启动游戏
		Intent it = new Intent(this, GameActivity.class);
		startActivity(it);
		finish();
	}
}
