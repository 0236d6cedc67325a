/*
 * Splash screen built on QuickSdkSplashActivity with a white background. When the splash ends, it
 * starts the Activity class named by the GG_JUMP_MAIN meta-data and finishes itself.
 */
package com.jalremex.gamesdk;

import android.content.Intent;
import android.graphics.Color;

import com.jalremex.gamesdk.util.CommonUtils;
import com.quicksdk.QuickSdkSplashActivity;

/*@Description: 快接SDK 闪屏的设置 */
public class SplashActivity extends QuickSdkSplashActivity {

	/**
	 * 背景色代码，格式为 AARRGGBB
	 */
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	/**
	 * 闪屏播放结束回调
	 */
	@Override
	public void onSplashStop() {
		try {
			// If GG_JUMP_MAIN names no loadable class, the exception is printed, finish is not
			// called, and the splash stays open.
			Class<?> mainClass = Class.forName(CommonUtils.getMetaData(SplashActivity.this, "GG_JUMP_MAIN"));
			Intent intent = new Intent(SplashActivity.this, mainClass);//GG_JUMP_MAIN 指定游戏的主Activity
			startActivity(intent);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
