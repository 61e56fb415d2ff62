/*
 * Robolectric tests of GameLog's static helpers. The copy check compares the version name and last
 * update time stored in the share preferences with the installed package. An empty store, or a
 * change in either value, asks for a copy, and saveGameDate records the current pair. The other
 * helpers are checked on a normal and an empty string and on inputs that must give null.
 */
package com.sydero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLogTest {

	@Test
	public void installCheckAsksForCopyOnNewInstallVersionOrUpdate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);

		// Nothing has been saved in the fresh store yet, so a copy is due.
		assertTrue(GameLog.shouldCopyRes(context));
		GameLog.saveGameDate(context, pi);
		assertFalse(GameLog.shouldCopyRes(context));

		share.edit().putString("gameVersionID", pi.versionName + ".old").commit();
		assertTrue(GameLog.shouldCopyRes(context));

		// Same version name, but a stored time one millisecond before lastUpdateTime still asks
		// for a copy, so the time must match exactly.
		share.edit().putString("gameVersionID", pi.versionName)
				.putLong("gameLastInstallTime", pi.lastUpdateTime - 1).commit();
		assertTrue(GameLog.shouldCopyRes(context));
	}

	@Test
	public void textImageAndAddressHelpers() throws Exception {
		assertEquals("登录成功", GameLog.ChangeChatSetUTF_8("登录成功"));
		assertEquals("", GameLog.ChangeChatSetUTF_8(""));

		assertNull(GameLog.Bitmap2Bytes("", RuntimeEnvironment.getApplication()));
		assertNull(GameLog.Bitmap2Bytes("button.png", null));
		assertNull(GameLog.Bitmap2Bytes("missing.png", RuntimeEnvironment.getApplication()));

		// A null result is allowed, so the loopback check runs only when an address comes back.
		String ip = GameLog.getLocalIpAddress();
		if (ip != null) {
			assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
		}
	}
}
