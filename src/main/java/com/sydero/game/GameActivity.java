/*
 * Runs a login screen that first plays an intro video and then drives a login through WGPlatform
 * for the QQ or Weixin platform. onCreate sets the static me, initializes WGPlatform with IDs read
 * from LoginInfo and registers MsdkCallback, then init copies the video out of assets when
 * GameLog.shouldCopyRes says so and queues playVideo. When the video finishes, displayGameLoginUI
 * either reuses the stored login record through letUserLogin or starts a fresh QQ login. A
 * successful login stores the tokens in LoginInfo and runs an own-info query; OnRelationNotify
 * opens the game activity with a nickname and finishes this one, while failures reach mHandler,
 * which shows the login button again.
 */
package com.sydero.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydero.qqhSdk.LoginInfo;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.tmgp.dotaking.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameActivity extends Activity implements VideoView.OnFinishListener {
	/**
	 * Set in onCreate only on the non-finishing path; playVideo, getSDPath, SDKInit and the
	 * handler read it, so they rely on onCreate having run first.
	 */
	private static GameActivity me = null;

	/**
	 * Message codes for mHandler; it handles ON_ERROR, ON_CANCEL and 10100, and ON_COMPLETE
	 * reaches its default branch, which does nothing.
	 */
	private static final int ON_COMPLETE = 0;
	private static final int ON_ERROR = 1;
	private static final int ON_CANCEL = 2;
	/**
	 * Decor view of the window; showVideo adds the video view to it and onVideoFinish removes it.
	 */
	private ViewGroup group = null;
	private VideoView videoView = null;
	// 登录User Logo图标
	private ImageView mUserLogo = null;
	static {
		// Runs once, when the class is loaded, before any instance exists.
		System.loadLibrary("NativeRQD");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Only the first check is made before super.onCreate. When it is true, this instance
		// calls super.onCreate and finishes without a layout, SDK setup or setting me.
		if (WGPlatform.IsDifferentActivity(this)) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.login);

			me = this;
			// QQ,微信SDK初始化
			SDKInit();
			init();
		}
	}

	// 初始化
	private void init() {
		// 登录按钮图标事件
		mUserLogo = findViewById(R.id.gameLoginBtn);
		mUserLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击登录进入登录界面
				displayGameLoginUI();

			}
		});
		// group must be set before playVideo, because showVideo adds the video view to it.
		this.group = (ViewGroup) getWindow().getDecorView();	

		// True on first install, after a version name change, or when lastUpdateTime differs;
		// saveGameDate then records the current values, so the next start skips the copy.
		if (GameLog.shouldCopyRes(this)) {
			GameLog.CopyAssetsFiles(this, "dataKingVideo.mp4", getSDPath(),
					"dataKingVideo.mp4");
			try {
				GameLog.saveGameDate(this, getPackageManager().getPackageInfo(getPackageName(), 0));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Built the same way as the copy target, so the copied file is the one played; with no
		// mounted storage getSDPath gives "" and this is just the bare file name.
		GameActivity.playVideo(getSDPath() + "dataKingVideo.mp4");
	}

	// 返回的SD路径
	private String getSDPath() {
		// Stays empty when external storage is not mounted.
		String path = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// The trailing "/." makes the appended file name hidden, e.g. root "/sdcard" and
			// package "a.b" give "/sdcard/android/data/a.b/." and then
			// "/sdcard/android/data/a.b/.dataKingVideo.mp4".
			File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

			// 游戏名字
			path = sdDir.getPath() + GameLog.sdRoot + me.getPackageName()
					+ "/.";
		}
		return path;
	}

	// 登录界面
	private void displayGameLoginUI() {

		SharedPreferences sharedPreferences = me.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		boolean resetLoginTag = sharedPreferences.getBoolean("resetLoginTag",
				false);

		// With no flag set, a stored QQ or Weixin record is reused through letUserLogin; a record
		// for any other platform falls through to a fresh QQ login.
		if (!resetLoginTag) {
			LoginRet ret = new LoginRet();
			WGPlatform.WGGetLoginRecord(ret);
			if (ret.platform != WeGame.QQPLATID
					&& ret.platform != WeGame.WXPLATID) {
				resetLoginTag = true;
			} else {
				// 点击登录
				letUserLogin();
			}
		}

		if (resetLoginTag) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Writing false back means a set flag forces a fresh login only once.
			editor.putBoolean("resetLoginTag", false);
			editor.commit();
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		}
	}

	// 点击登录
	public void letUserLogin() {

		// Posted to the UI thread so mUserLogo can be changed whatever thread the caller is on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
					// 获登录记录
				LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);

				// Flag 0 treats the stored record as a finished login; 1006 and 1007 start a new
				// QQ login; any other flag changes nothing and leaves the button visible.
				if (ret.platform == EPlatform.ePlatform_QQ.val()) {
					switch (ret.flag) {
					case 0: {
						
						if (mUserLogo != null) {
							mUserLogo.setVisibility(View.GONE);
						}				
						saveWXorQQLoginInfo(ret);
					}
						break;

					case 1006:
					case 1007: {
						WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
						if (mUserLogo != null) {
							mUserLogo.setVisibility(View.GONE);
						}
					}
						break;

					default:
						break;
					}

				} else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
					// Flag 0 saves the record, 2008 starts a new Weixin login and 2007 refreshes
					// the Weixin token instead; each handled case hides the login button while
					// waiting.
					switch (ret.flag) {
					case 0: {
						

						if (mUserLogo != null) {
							mUserLogo.setVisibility(View.GONE);
						}
						
						saveWXorQQLoginInfo(ret);
					}
						break;

					case 2008: {
						WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
						if (mUserLogo != null) {
							mUserLogo.setVisibility(View.GONE);
						}

					}
						break;

					case 2007: {
						WGPlatform.WGRefreshWXToken();
						if (mUserLogo != null) {
							mUserLogo.setVisibility(View.GONE);
						}
					}

						break;

					default:
						break;
					}

				}
			}
		});
	}

	/**
	 * Called from mHandler after an error, a cancel or failed info lookup, so the user can press
	 * login again.
	 */
	public void stopWaiting() {

		if (mUserLogo != null) {
			mUserLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The platform is set on the LoginInfo singleton before each pair of ID and key reads, and
	 * stays set to QQ afterwards.
	 */
	private void SDKInit() {
		// 读取微信和手Q的APPID、AppKey
		LoginInfo.getSingleton().setmPlatform(EPlatform.ePlatform_Weixin.val());
		String WXAppId = LoginInfo.getSingleton().getAPPID(me);
		String WXAppKey = LoginInfo.getSingleton().getAPPKEY(me);
		
		
		LoginInfo.getSingleton().setmPlatform(EPlatform.ePlatform_QQ.val());
		String QQAppId =LoginInfo.getSingleton().getAPPID(me);
		String QQAppKey =LoginInfo.getSingleton().getAPPKEY(me);
		
		int offerID =LoginInfo.getSingleton().getOfferID(me);
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		
	
		// IDs of length 0 or 1 count as absent and leave that platform's fields of baseInfo unset.
		if (QQAppId.length() > 1) {
			
			baseInfo.qqAppId = QQAppId;// 手Q平台的APPID
			baseInfo.qqAppKey = QQAppKey;// 手Q平台AppKey
		}
		
		if (WXAppId.length() > 1) {
			baseInfo.wxAppId = WXAppId;// 微信平台的APPID
			baseInfo.wxAppKey = WXAppKey;
		}
		
		// 米大师offerId
		baseInfo.offerId = String.valueOf(offerID);

		WGPlatform.Initialized(me, baseInfo);
		WGPlatform.WGSetPermission(16777215);

		WGPlatform.handleCallback(me.getIntent());

		WGPlatform.WGSetObserver(new MsdkCallback());

		// 非大厅拉起时处理启动Intent的回调
		if (!WGPlatform.wakeUpFromHall(me.getIntent())) {
			WGPlatform.handleCallback(me.getIntent());
		}


	}

	/**
	 * Login, share and wakeup results are first toasted with platform, flag and desc; login
	 * results are then routed by platform to the deal methods, which either save the login or post
	 * an error or cancel message to mHandler.
	 */
	class MsdkCallback implements WGPlatformObserver {

		@Override
		public void OnLoginNotify(LoginRet ret) {
			toastCallbackInfo(ret.platform, "登录", ret.flag, ret.desc);

			// Records the reporting platform on LoginInfo before dispatch, whatever the flag.
			LoginInfo.getSingleton().setmPlatform(ret.platform);
			if (ret.platform == EPlatform.ePlatform_QQ.val()) {
				dealQQRet(ret);
			} else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
				dealWXRet(ret);
			} else if (ret.platform == EPlatform.ePlatform_QQHall.val()) {
				dealGameCenterRet(ret);
			}
		}

		@Override
		public void OnShareNotify(ShareRet ret) {
			toastCallbackInfo(ret.platform, "分享", ret.flag, ret.desc);
			switch (ret.flag) {
			default:

				break;
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			toastCallbackInfo(ret.platform, "拉起", ret.flag, ret.desc);
			logCallbackRet(ret);
			// Only flag 0 continues, and letUserLogin then reads the stored record, not ret.
			if (ret.flag == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						letUserLogin();
					}
				});
			}

		}

		private void logCallbackRet(CallbackRet cr) {
			Log.i(GameLog.LOG, "platform=" + cr.platform + " flag=" + cr.flag + " desc=" + cr.desc);
		}

		@Override
		public void OnRelationNotify(final RelationRet relationRet) {
			// Both branches open the game activity and finish this one; flag 0 passes the first
			// person's nickname, while any other flag or an empty person list uses the fixed name
			// "12321".
			switch (relationRet.flag) {

			case 0: {

				PersonInfo personInfo = null;
				if (!relationRet.persons.isEmpty()) {
					// 取第一个人物信息
					personInfo = relationRet.persons.elementAt(0);
				}
				String nickName = "12321";
				if (personInfo != null) {
					nickName = personInfo.nickName;

				} else {
					Log.e(GameLog.LOG,
							"---------------------获取人物数据不存在-----------------");
				}

				Intent intent = new Intent(me, game.class);
				intent.putExtra("user_name", nickName);
				startActivity(intent);
				// fade animates the incoming game activity and hold the outgoing one.
				overridePendingTransition(R.anim.fade, R.anim.hold);
				me.finish();

			}
				break;
			default: {
				// 获取人物信息失败，使用默认名称
				Intent intent = new Intent(me, game.class);
				intent.putExtra("user_name", "12321");
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				me.finish();
				// Sent after finish; the handler's toast uses the static me.
				mHandler.sendEmptyMessage(10100);
				break;

			}
			}
		}

		@Override
		public void OnLocationNotify(RelationRet relationRet) {

		}

		@Override
		public void OnFeedbackNotify(int flag, String desc) {

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public String OnCrashExtMessageNotify() {
			// 在游戏上报错误时进行扩展处理
			Date nowTime = new Date();
			// A new SimpleDateFormat is built per call, so no instance of that non-thread-safe
			// class is shared.
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return "Upload extra crashing message on " + time.format(nowTime);
		}

		private void dealQQRet(LoginRet ret) {
			// Flag 0 saves the login; 1000, 1002 and 1003 post ON_ERROR; 1001 posts ON_CANCEL; any
			// other flag posts nothing.
			switch (ret.flag) {
			case 0: {				
				saveWXorQQLoginInfo(ret);
			}
				break;
			case 1000:
			case 1002:
			case 1003: {
				mHandler.sendEmptyMessage(ON_ERROR);
			}
				break;
			case 1001: {
				mHandler.sendEmptyMessage(ON_CANCEL);
			}
				break;
			default:

				break;
			}
		}

		private void dealWXRet(LoginRet ret) {
			// Same pattern as dealQQRet, with 2000, 2001, 2002 and 2004 as errors and -2 as
			// cancel.
			switch (ret.flag) {
			case 0: {

				saveWXorQQLoginInfo(ret);
			}
				break;
			case 2000:
			case 2001:
			case 2002:
			case 2004: {
				mHandler.sendEmptyMessage(ON_ERROR);
			}
				break;
			case -2: {
				mHandler.sendEmptyMessage(ON_CANCEL);
			}
				break;
			default:

				break;
			}
		}

		private void dealGameCenterRet(LoginRet ret) {
		}
	}

	/**
	 * Created with the activity on the UI thread, so the dialogs and toasts run there even when a
	 * message is sent from an SDK callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ON_ERROR:
				Util.showResultDialog(GameActivity.me, "登陆失败", "onError");
				Util.dismissDialog();
				stopWaiting();
				break;
			case ON_CANCEL:
				Util.toastMessage(GameActivity.me, "取消登陆");
				stopWaiting();
				break;
			case 10100:
				Util.toastMessage(GameActivity.me, "获取信息失败");
				stopWaiting();
				break;
			default:
				break;
			}
		};
	};

	private void toastCallbackInfo(int plat, String what, int flag, String desc) {
		Util.toastMessage(this, what + " 平台:" + plat + " flag:" + flag + " desc:" + desc);
	}

	// 重新拉起
	protected void onNewIntent(Intent intent) {
		// Each intent delivered to the running activity is handed to WGPlatform.handleCallback.
		super.onNewIntent(intent);

		if (WGPlatform.wakeUpFromHall(intent)) {
			WGPlatform.handleCallback(intent);
		} else {
			WGPlatform.handleCallback(intent);
		}
	};

	// 保存微信QQ登录信息
	public void saveWXorQQLoginInfo(LoginRet ret){
		 // Does nothing unless flag is 0; for any platform other than QQ or Weixin only the common
		 // fields are stored, with no tokens and no info query.
		 if (ret.flag == 0) {
			LoginInfo.getSingleton().setmPlatform(ret.platform);
			LoginInfo.getSingleton().setUserId(ret.open_id);
			LoginInfo.getSingleton().setPf(ret.pf);
			LoginInfo.getSingleton().setPfKey(ret.pf_key);			
		    if (ret.platform == EPlatform.ePlatform_QQ.val()) {
				// QQ token type 1 becomes the access token and type 2 the user key; Weixin uses
				// types 3 and 5 in the same roles.
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 1:
						LoginInfo.getSingleton().setAccessToken(tr.value);
						break;
					case 2:
						LoginInfo.getSingleton().setUserKey(tr.value);
					default:
						break;
					}
				}
			   
				WGPlatform.WGQueryQQMyInfo();				
			} else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 3:
						LoginInfo.getSingleton().setAccessToken(tr.value);
						break;
					case 5:
						LoginInfo.getSingleton().setUserKey(tr.value);
					default:
						break;
					}
				}
			   
				WGPlatform.WGQueryWXMyInfo();
			}
			mHandler.sendEmptyMessage(ON_COMPLETE);
		}		
	}
	
	
	
	
	
	private void showVideo(String name) {
		
		Log.i("", "name="+name);

		// A video already showing is torn down first, and onVideoFinish then also opens the login
		// flow.
		if (videoView != null) {
			onVideoFinish();
		}
		videoView = new VideoView(this);
		videoView.setOnFinishListener(this);
		try {
			Uri uri = Uri.parse("file://" + name);
			videoView.setVideo(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
		videoView.setExitCount(System.currentTimeMillis());
		videoView.setContext(me);
	}

	/**
	 * Static, so it can be called without an instance; it does nothing until onCreate sets me, and
	 * it posts to the UI thread because showVideo changes views.
	 */
	public static void playVideo(final String name) {
		if (me != null) {
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					me.showVideo(name);

				}
			});
		}
	}

	@Override
	// 视频播放完成后
	public void onVideoFinish() {
		// Only a view still present is removed and opens the login UI, so a second call after the
		// field is cleared does nothing.
		if (videoView != null) {
			group.removeView(videoView);

			displayGameLoginUI();
		}
		videoView = null;
		
       
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				WGPlatform.onDestory(me);// 清除msdk回调引用，防止内存溢出
				me.finish();
				// Returning true consumes the key, so the default back handling does not also run.
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		// Each resume and pause is forwarded to WGPlatform before the superclass call.
		WGPlatform.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {

		WGPlatform.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
