// 替身：登录 SDK（QQ/微信登录、玩家信息、拉起）。不是真实 SDK，这里没有 QQ 和微信：
// 登录结果、登录记录和玩家信息由测试或试运行先用 set 方法给出，经观察者同步回调。
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

public class WGPlatform {
	/** 拉起 Intent 里平台号和结果码的 int 附加值名 */
	public static final String EXTRA_PLATFORM = "platform";
	public static final String EXTRA_FLAG = "flag";

	private static Activity activity;
	private static MsdkBaseInfo baseInfo;
	private static WGPlatformObserver observer;
	private static LoginRet loginRecord;
	private static LoginRet loginAnswer;
	private static PersonInfo person;

	public static void Initialized(Activity act, MsdkBaseInfo info) {
		activity = act;
		baseInfo = info;
	}

	public static boolean IsDifferentActivity(Activity act) {
		return activity != null && activity != act && !activity.isFinishing();
	}

	public static void WGSetPermission(int permission) {
	}

	public static void WGSetObserver(WGPlatformObserver obs) {
		observer = obs;
	}

	public static void onDestory(Activity act) {
		activity = null;
		observer = null;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		if (loginRecord != null) {
			ret.platform = loginRecord.platform;
			ret.flag = loginRecord.flag;
			ret.desc = loginRecord.desc;
			ret.open_id = loginRecord.open_id;
			ret.pf = loginRecord.pf;
			ret.pf_key = loginRecord.pf_key;
			ret.token = loginRecord.token;
		}
	}

	/**
	 * The platform argument is ignored and every platform gets the same preset answer, whereas
	 * MSDK's WGLogin starts the login of the given platform.
	 */
	public static void WGLogin(EPlatform platform) {
		answerLogin();
	}

	/**
	 * Gives the preset login answer instead of refreshing a WeChat token as MSDK does.
	 */
	public static void WGRefreshWXToken() {
		answerLogin();
	}

	private static void answerLogin() {
		if (loginAnswer != null && observer != null) {
			if (loginAnswer.flag == 0) {
				loginRecord = loginAnswer;
			}
			observer.OnLoginNotify(loginAnswer);
		}
	}

	public static void WGQueryQQMyInfo() {
		answerInfo();
	}

	public static void WGQueryWXMyInfo() {
		answerInfo();
	}

	private static void answerInfo() {
		RelationRet ret = new RelationRet();
		if (person != null) {
			ret.persons.add(person);
		} else {
			ret.flag = -1;
		}
		if (observer != null) {
			observer.OnRelationNotify(ret);
		}
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent != null
				&& intent.getIntExtra(EXTRA_PLATFORM, 0) == EPlatform.ePlatform_QQHall.val();
	}

	/** 把 Intent 带来的平台回调作为拉起结果交给观察者，只交一次 */
	public static void handleCallback(Intent intent) {
		if (observer == null || intent == null || !intent.hasExtra(EXTRA_PLATFORM)) {
			return;
		}
		WakeupRet ret = new WakeupRet();
		ret.platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
		ret.flag = intent.getIntExtra(EXTRA_FLAG, 0);
		intent.removeExtra(EXTRA_PLATFORM);
		intent.removeExtra(EXTRA_FLAG);
		observer.OnWakeupNotify(ret);
	}

	// 以下供测试和试运行：给出平台的回答，读回 SDK 收到的东西

	public static void setLoginRecord(LoginRet record) {
		loginRecord = record;
	}

	public static void setLoginAnswer(LoginRet answer) {
		loginAnswer = answer;
	}

	public static void setPerson(PersonInfo info) {
		person = info;
	}

	public static MsdkBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public static WGPlatformObserver getObserver() {
		return observer;
	}
}
