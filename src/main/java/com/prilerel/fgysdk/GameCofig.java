/*
 * Holds fixed game constants plus the server name last reported by setExtData, and reads keys from
 * the ddt.properties asset. Each getter opens and parses the asset again, returns the named value,
 * and ends the process with System.exit(0) if the key is missing or empty. An unreadable asset is
 * printed and "" returned. checkProperties compares one key with an expected value.
 */
package com.prilerel.fgysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏信息
 *
 */
public class GameCofig {

	public static final String ver_URL = "";// 更新地址
	public static final String ver_gamename = "斗破仙穹";// 游戏名称
	public static final int ver_appId = 0;
	public static final String ver_appKey = "YOUR_APP_KEY";
	private static boolean ver_istest = true;
	/**
	 * Written by setExtData and read by thirdPay, and stays "" until a role is reported.
	 */
	public static String serviceName = "";// 服务器名

	public static String getGamepay_back(Context act) {
		Properties props = new Properties();
		String game_pay = "";
		try {
			// try-with-resources closes the asset stream even when load fails.
			try (InputStream in = act.getAssets().open("ddt.properties")) {
				props.load(in);
			}
			game_pay = props.getProperty("gamepay_back");
			// A missing key makes getProperty return null, which TextUtils.isEmpty treats like "",
			// so either case ends the process.
			if (TextUtils.isEmpty(game_pay)) {
				Log.e("参数配置错误", "payCallback地址获取失败");
				System.exit(0);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return game_pay;
	}

	public static String getAppid(Context act) {
		Properties props = new Properties();
		String appId = "";
		try {
			try (InputStream in = act.getAssets().open("ddt.properties")) {
				props.load(in);
			}
			appId = props.getProperty("third_id");
			if (TextUtils.isEmpty(appId)) {
				Log.e("参数配置错误", "third_id获取失败");
				System.exit(0);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return appId;
	}

	public static String getAppkey(Context act) {
		Properties props = new Properties();
		String appkey = "";
		try {
			try (InputStream in = act.getAssets().open("ddt.properties")) {
				props.load(in);
			}
			appkey = props.getProperty("third_key");
			if (TextUtils.isEmpty(appkey)) {
				Log.e("参数配置错误", "third_key获取失败");
				System.exit(0);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return appkey;
	}

	public static String getThirdSecret(Context act) {
		Properties props = new Properties();
		String appsecret = "";
		try {
			try (InputStream in = act.getAssets().open("ddt.properties")) {
				props.load(in);
			}
			appsecret = props.getProperty("third_Sec");
			if (TextUtils.isEmpty(appsecret)) {
				Log.e("参数配置错误", "appsecret获取失败");
				System.exit(0);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return appsecret;
	}

	/**
	 * 检测Properties是否匹配
	 */
	public static boolean checkProperties(Context activity, String key,
			String expected) {
		// A null context or an empty key or expected value returns false without reading the
		// asset.
		if (activity == null || TextUtils.isEmpty(key)
				|| TextUtils.isEmpty(expected)) {
			return false;
		}

		Properties props = new Properties();
		String value = "";
		try {
			try (InputStream in = activity.getAssets().open("ddt.properties")) {
				props.load(in);
			}
			value = props.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Because expected is non-empty, a failed read ("") or a missing key (null) never matches,
		// and false is returned.
		if (expected.equals(value)) {
			return true;
		} else {
			return false;
		}
	}

}
