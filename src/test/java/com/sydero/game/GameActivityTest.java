/*
 * Robolectric tests of GameActivity's start, intro clip, login paths and exit, and of the game
 * screen. WGPlatform keeps its activity, observer, login record, login answer and player info in
 * static fields and answers calls synchronously from them. Each test therefore presets those
 * answers and then drives the activity. setUp clears these fields and the LoginInfo singleton's
 * user id, which would otherwise carry over between tests. It also registers the clip path as a
 * one-second file with the shadow media player.
 */
package com.sydero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydero.qqhSdk.LoginInfo;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.tmgp.dotaking.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private static final int QQ = EPlatform.ePlatform_QQ.val();
	private static final int WX = EPlatform.ePlatform_Weixin.val();

	private File video;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path the activity is expected to copy the intro clip to; the video test checks that
		// the file appears here after the first start.
		video = new File(Environment.getExternalStorageDirectory().getPath() + GameLog.sdRoot
				+ "com.tencent.tmgp.dotaking/.dataKingVideo.mp4");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + video.getPath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Clears the stored activity and observer, so IsDifferentActivity does not see a running
		// activity from an earlier test and end the new one.
		WGPlatform.onDestory(null);
		WGPlatform.setLoginRecord(null);
		WGPlatform.setLoginAnswer(null);
		WGPlatform.setPerson(null);
		LoginInfo.getSingleton().setUserId("");
	}

	// 启动并等片头视频播完
	private GameActivity launch() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Two seconds outlast the 1000 ms clip, so its completion has fired and the login flow has
		// run before the test looks.
		idle(2000);
		return activity;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Every field derives from openId: login(QQ, 0, "qqOpen", 1, 2) gives pf "pf-qqOpen", pf_key
	 * "pfkey-qqOpen" and tokens (1, "access-qqOpen") then (2, "pay-qqOpen"). The tests expect the
	 * first type as the access token and the second as the user key.
	 */
	private static LoginRet login(int platform, int flag, String openId, int accessType, int payType) {
		LoginRet ret = new LoginRet();
		ret.platform = platform;
		ret.flag = flag;
		ret.open_id = openId;
		ret.pf = "pf-" + openId;
		ret.pf_key = "pfkey-" + openId;
		ret.token.add(new TokenRet(accessType, "access-" + openId));
		ret.token.add(new TokenRet(payType, "pay-" + openId));
		return ret;
	}

	private static void setPerson(String nickName) {
		PersonInfo person = new PersonInfo();
		person.nickName = nickName;
		// With a person set, both info queries answer with it; with null they answer flag -1, the
		// failed case.
		WGPlatform.setPerson(person);
	}

	private static View loginButton(GameActivity activity) {
		return activity.findViewById(R.id.gameLoginBtn);
	}

	private static View topView(GameActivity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		return decor.getChildAt(decor.getChildCount() - 1);
	}

	private static String startedName(GameActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start; it asserts the target is the game screen and returns the nickname passed on.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(game.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("user_name");
	}

	@Test
	public void startShowsLoginAndHandsManifestValuesToSdk() {
		// Built with setup but never idled, so the clip is still playing while the SDK setup is
		// checked.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		assertNotNull(loginButton(activity));
		MsdkBaseInfo info = WGPlatform.getBaseInfo();
		assertEquals("100000001", info.qqAppId);
		assertEquals("qqKeyPlaceholder", info.qqAppKey);
		assertEquals("wxPlaceholderId", info.wxAppId);
		assertEquals("wxKeyPlaceholder", info.wxAppKey);
		assertEquals("1450000001", info.offerId);
		assertNotNull(WGPlatform.getObserver());

		// 第一个还在运行时，另一个启动的实例立即结束；它也调用了 super.onCreate，
		// 否则框架抛出 SuperNotCalledException
		GameActivity other = Robolectric.buildActivity(GameActivity.class).create().get();
		assertTrue(other.isFinishing());
		assertTrue((Boolean) ReflectionHelpers.getField(other, "mCalled"));
		// The running instance is not the one ended by the duplicate check.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void introVideoIsCopiedOncePlayedAndThenOpensLogin() {
		ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
		// On the first start the clip is copied to external storage during setup.
		assertTrue(video.exists());
		assertTrue(topView(first.get()) instanceof VideoView);
		SharedPreferences share = first.get().getSharedPreferences("share", Context.MODE_PRIVATE);
		assertFalse(share.contains("resetLoginTag"));

		idle(2000);
		assertFalse(topView(first.get()) instanceof VideoView);
		// 登录流程已经打开：无登录记录时写回了 resetLoginTag
		assertTrue(share.contains("resetLoginTag"));

		// 同一版本再次启动不再拷贝
		first.pause().stop().destroy();
		// A destroyed activity that was never finished does not count as finishing, so without
		// this IsDifferentActivity would end the second launch.
		WGPlatform.onDestory(null);
		// Deleting the copy lets the next assertion show that a second start of the same version
		// writes no new file.
		assertTrue(video.delete());
		GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertFalse(video.exists());
		// 点击跳过视频
		topView(second).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(topView(second) instanceof VideoView);
	}

	@Test
	public void qqLoginStoresTokensAndOpensGameWithNickName() {
		// Flag 0 also makes WGPlatform store this answer as the login record.
		WGPlatform.setLoginAnswer(login(QQ, 0, "qqOpen", 1, 2));
		setPerson("Hero");
		GameActivity activity = launch();

		LoginInfo info = LoginInfo.getSingleton();
		assertEquals("qqOpen", info.getUserId());
		assertEquals("pf-qqOpen", info.getPf());
		assertEquals("pfkey-qqOpen", info.getPfKey());
		assertEquals("access-qqOpen", info.getAccessToken());
		assertEquals("pay-qqOpen", info.getUserKey());
		assertEquals("Hero", startedName(activity));
		assertTrue(activity.isFinishing());
		// The toast ends in an empty desc because CallbackRet.desc defaults to "".
		assertTrue(ShadowToast.showedToast("登录 平台:" + QQ + " flag:0 desc:"));
		assertFalse(ShadowToast.showedToast("获取信息失败"));
	}

	@Test
	public void recordedLoginsFollowTheirFlags() {
		setPerson("Hero");
		GameActivity activity = launch();
		LoginInfo info = LoginInfo.getSingleton();

		// 微信登录记录：票据类型 3 和 5
		WGPlatform.setLoginRecord(login(WX, 0, "wxOpen", 3, 5));
		// Called directly, so the flow reads the WeChat record just set rather than the one from
		// launch.
		activity.letUserLogin();
		assertEquals("wxOpen", info.getUserId());
		assertEquals("access-wxOpen", info.getAccessToken());
		assertEquals("pay-wxOpen", info.getUserKey());
		assertEquals("wc_actoken", info.getSessionType());
		assertEquals("Hero", startedName(activity));

		// QQ 1006/1007、微信 2008 重新登录，微信 2007 刷新票据：都取平台给的登录结果
		int[][] again = { { QQ, 1006 }, { QQ, 1007 }, { WX, 2008 }, { WX, 2007 } };
		for (int[] record : again) {
			// Each round starts with no user id and a visible button, so the asserts show that
			// this record led to a new login, which hid the button.
			info.setUserId("");
			loginButton(activity).setVisibility(View.VISIBLE);
			WGPlatform.setLoginRecord(login(record[0], record[1], "old", 1, 2));
			String openId = "new" + record[1];
			// A flag-0 answer with the platform's token types, QQ 1 and 2 or WeChat 3 and 5; for {
			// WX, 2007 } the expected id is "new2007". WGLogin and WGRefreshWXToken give the same
			// preset answer, so one answer serves both paths.
			WGPlatform.setLoginAnswer(login(record[0], 0, openId, record[0] == QQ ? 1 : 3, record[0] == QQ ? 2 : 5));
			activity.letUserLogin();
			assertEquals(openId, info.getUserId());
			assertEquals(View.GONE, loginButton(activity).getVisibility());
		}

		// 其他结果码什么也不做
		info.setUserId("");
		// 1234 matches none of the handled flags, so no login runs and the id stays empty.
		WGPlatform.setLoginRecord(login(QQ, 1234, "other", 1, 2));
		activity.letUserLogin();
		assertEquals("", info.getUserId());
	}

	@Test
	public void failedLoginsShowDialogOrToastAndTheButtonAgain() {
		GameActivity activity = launch();
		int[][] errors = { { QQ, 1000 }, { QQ, 1002 }, { QQ, 1003 }, { WX, 2000 }, { WX, 2001 },
				{ WX, 2002 }, { WX, 2004 } };
		for (int[] error : errors) {
			// Reset so that getLatestAlertDialog returns this round's dialog, not an earlier one.
			ShadowAlertDialog.reset();
			// Hidden first, so the VISIBLE check proves the failure brought the button back.
			loginButton(activity).setVisibility(View.GONE);
			WGPlatform.setLoginAnswer(login(error[0], error[1], "x", 1, 2));
			loginButton(activity).performClick();
			// idle(0) runs the tasks already queued on the main looper without moving the clock.
			idle(0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("登陆失败", shadowOf(dialog).getTitle().toString());
			assertEquals(View.VISIBLE, loginButton(activity).getVisibility());
		}

		int[][] cancels = { { QQ, 1001 }, { WX, -2 } };
		for (int[] cancel : cancels) {
			loginButton(activity).setVisibility(View.GONE);
			WGPlatform.setLoginAnswer(login(cancel[0], cancel[1], "x", 1, 2));
			loginButton(activity).performClick();
			idle(0);
			assertEquals("取消登陆", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, loginButton(activity).getVisibility());
		}

		// 获取玩家信息失败：默认名字进入游戏
		WGPlatform.setLoginAnswer(login(QQ, 0, "noInfo", 1, 2));
		loginButton(activity).performClick();
		idle(0);
		assertEquals("12321", startedName(activity));
		assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginButtonOpensLoginAgain() {
		GameActivity activity = launch();
		WGPlatform.setLoginAnswer(login(QQ, 0, "tapOpen", 1, 2));
		setPerson("Tapper");

		// WGPlatform answers synchronously, so the result can be checked without idling.
		loginButton(activity).performClick();
		assertEquals("tapOpen", LoginInfo.getSingleton().getUserId());
		assertEquals("Tapper", startedName(activity));
	}

	@Test
	public void wakeUpIntentRunsRecordedLogin() {
		setPerson("Waker");
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		idle(2000);
		WGPlatform.setLoginRecord(login(QQ, 0, "wakeOpen", 1, 2));

		// handleCallback reads both extras and removes them, so the same intent is handled only
		// once.
		Intent wakeUp = new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, QQ)
				.putExtra(WGPlatform.EXTRA_FLAG, 0);
		// Delivers the intent to the running activity's onNewIntent.
		controller.newIntent(wakeUp);
		idle(0);
		assertEquals("wakeOpen", LoginInfo.getSingleton().getUserId());
		assertEquals("platform=" + QQ + " flag=0 desc=", ShadowLog.getLogsForTag(GameLog.LOG).get(0).msg);
		assertEquals("Waker", startedName(controller.get()));
	}

	@Test
	public void backKeyReleasesSdkAndFinishes() {
		GameActivity activity = launch();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		// A null observer shows that WGPlatform.onDestory was called.
		assertNull(WGPlatform.getObserver());
	}

	@Test
	public void crashNoteCarriesTheTime() {
		launch();
		String note = WGPlatform.getObserver().OnCrashExtMessageNotify();
		// The note must end with a time in yyyy-MM-dd HH:mm:ss form.
		assertTrue(note, note.matches("Upload extra crashing message on \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void gameScreenShowsNickName() {
		Intent intent = new Intent().putExtra("user_name", "Hero");
		game screen = Robolectric.buildActivity(game.class, intent).setup().get();
		assertEquals("Hero", screen.getTitle().toString());
	}
}
