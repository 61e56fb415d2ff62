/*
 * A Robolectric test with no assertions, used as a launcher. It mounts external storage, registers
 * the intro clip path as a one-second media file, and starts the package's launcher activity
 * through setup. It then prints the activity's class and title, whether the gameLoginBtn view is
 * visible, and whether a VideoView is the topmost child of the window.
 */
package com.sydero.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * 启动程序（宿主的那一份工作）：挂上外部存储，启动清单里的 MAIN/LAUNCHER 活动到可见，打印屏幕上有什么。
 * 不属于测试命令，用 README 里的启动命令运行。
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// 宿主的媒体库：片头视频按一秒钟的片子播放
		String video = Environment.getExternalStorageDirectory().getPath() + GameLog.sdRoot
				+ context.getPackageName() + "/.dataKingVideo.mp4";
		// MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay;
		// the clock is not advanced afterwards, so the clip has not ended when the output is read.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + video),
				new ShadowMediaPlayer.MediaInfo(1000, 0));

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent's component, so the runner follows whichever
		// activity the manifest names.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The last child of the decor view is drawn on top, so a VideoView there covers the
		// screen.
		View top = decor.getChildAt(decor.getChildCount() - 1);
		// The id is looked up by name at run time; when no view is found, button is null and the
		// line prints not shown.
		View button = activity.findViewById(context.getResources()
				.getIdentifier("gameLoginBtn", "id", context.getPackageName()));
		System.out.println("activity: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
		System.out.println("login button gameLoginBtn: "
				+ (button != null && button.getVisibility() == View.VISIBLE ? "shown" : "not shown"));
		System.out.println("intro video over the screen: " + (top instanceof VideoView ? "yes, playing" : "no"));
	}
}
