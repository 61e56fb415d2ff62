/*
 * Checks that setting the platform on the LoginInfo singleton switches the session id and type and
 * the app id and key read from the manifest. WeChat gives hy_gameid and wc_actoken, and QQ gives
 * openid and kp_actoken. setPayInfo stores a pay record that reads back through getPayInfo.
 */
package com.sydero.qqhSdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.msdk.consts.EPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

	@Test
	public void platformChoosesSessionAndManifestValues() {
		Context context = RuntimeEnvironment.getApplication();
		LoginInfo info = LoginInfo.getSingleton();

		info.setmPlatform(EPlatform.ePlatform_Weixin.val());
		assertEquals("hy_gameid", info.getSessionId());
		assertEquals("wc_actoken", info.getSessionType());
		assertEquals("wxPlaceholderId", info.getAPPID(context));
		assertEquals("wxKeyPlaceholder", info.getAPPKEY(context));

		info.setmPlatform(EPlatform.ePlatform_QQ.val());
		assertEquals("openid", info.getSessionId());
		assertEquals("kp_actoken", info.getSessionType());
		assertEquals("100000001", info.getAPPID(context));
		assertEquals("qqKeyPlaceholder", info.getAPPKEY(context));
		// The offer id comes back as an int; 1450000001 is below Integer.MAX_VALUE, 2147483647.
		assertEquals(1450000001, info.getOfferID(context));

		info.setPayInfo(6, "钻石", "role1", "Hero", 3, 77, 5, 1);
		assertEquals("钻石", info.getPayInfo().getGoodName());
		// The sixth argument, 77, reads back as the bill number.
		assertEquals(77, info.getPayInfo().getBiilNo());
	}
}
