/*
 * Tests QQHPay against a PayServerStub running on the loopback address. setUp points OpenApiV3 at
 * that server through a system property and fills the shared LoginInfo with a QQ account, so every
 * request carries known values. tearDown stops the server and clears the property, so later
 * requests do not go to a closed port.
 */
package com.sydero.qqhSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.open.OpenApiV3;
import com.qq.open.PayServerStub;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQHPayTest {
	private PayServerStub server;
	private QQHPay pay;

	@Before
	public void setUp() throws Exception {
		server = new PayServerStub();
		System.setProperty(OpenApiV3.SERVER_PROPERTY, server.address());
		LoginInfo info = LoginInfo.getSingleton();
		info.setmPlatform(EPlatform.ePlatform_QQ.val());
		info.setUserId("openid1");
		info.setUserKey("paytoken1");
		info.setAccessToken("access1");
		info.setPf("pf1");
		info.setPfKey("pfkey1");
		info.setZoneId("1");
		info.setSaveValue("60");
		info.setAppResData(new byte[] { 7 });
		pay = new QQHPay(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(OpenApiV3.SERVER_PROPERTY);
	}

	@Test
	public void rechargeHandsTheAccountToBilling() throws Exception {
		try {
			// No UnipayPlugAPI has been set yet, so recharge must throw HANDLE_NULL.
			pay.recharge();
			fail("no billing API set");
		} catch (MyException e) {
			assertEquals(MyException.HANDLE_NULL, e.getCode());
			assertEquals("空指针:充值话柄 unipayAPI=null", e.getMessage());
		}

		UnipayPlugAPI api = new UnipayPlugAPI(RuntimeEnvironment.getApplication());
		pay.setUnipayPlugAPI(api);
		pay.recharge();
		// The expected request, in order: user id, user key, QQ session id and type, zone id, pf,
		// pf key, "common", save value, false and the app resource bytes.
		Object[] expected = { "openid1", "paytoken1", "openid", "kp_actoken", "1", "pf1", "pfkey1",
				"common", "60", false, LoginInfo.getSingleton().getAppResData() };
		assertArrayEquals(expected, api.getLastRequest().toArray());
	}

	@Test
	public void queryBalanceComparesWithTenTimesThePrice() throws Exception {
		// With a balance of 100, a price of 10 passes because 10 × 10 = 100 does not exceed it,
		// while 11 needs 110 and fails.
		server.setBalance(100);
		assertTrue(pay.queryBalance(10));
		assertFalse(pay.queryBalance(11));
		Map<String, String> sent = server.getLastParams();
		// appid is the QQ app id, openkey the access token and pay_token the user key.
		assertEquals("100000001", sent.get("appid"));
		assertEquals("access1", sent.get("openkey"));
		assertEquals("paytoken1", sent.get("pay_token"));
	}

	@Test
	public void queryBalanceErrorsCarryTheirCodes() {
		// Each row is { server answer, expected code, expected message }; a null answer keeps the
		// server's normal reply.
		String[][] cases = {
				// openkey 为空时服务器回答 1018
				{ null, MyException.CODE_CHECK_TOKEN, "Token验证失败!The query fails" },
				{ "{\"ret\":5}", MyException.CODE_FALIS, "失败了:The query fails" },
				{ "<html>busy</html>", MyException.CODE_JSON_ERROR, "JSON解析失败，原始串:<html>busy</html>" } };
		for (String[] c : cases) {
			// An empty access token makes the server reply ret 1018, which must map to
			// CODE_CHECK_TOKEN.
			LoginInfo.getSingleton().setAccessToken(c[0] == null ? "" : "access1");
			server.setAnswer(c[0]);
			try {
				pay.queryBalance(1);
				fail("no error for " + c[1]);
			} catch (MyException e) {
				assertEquals(c[1], e.getCode());
				assertEquals(c[2], e.getMessage());
			}
		}
	}

	@Test
	public void buyPropsPostsThePurchaseAndToastsTheAnswer() throws Exception {
		// From these arguments the purchase sends zoneid "3_Hero" (the fifth and fourth joined by
		// an underscore), price 6, goodsName 钻石, appremark 77 and goodsid 5.
		pay.saveBuyData(6, "钻石", "role1", "Hero", 3, 77, 5, 1);
		pay.BuyProps();
		// The answer toast goes through the main looper, so the looper runs before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// By default the server reports unpaid with ret 0, which gives the failure toast.
		assertEquals("购买钻石时失败, 需重新购买!", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.getLastParams();
		assertEquals("3_Hero", sent.get("zoneid"));
		assertEquals("6", sent.get("price"));
		assertEquals("钻石", sent.get("goodsName"));
		assertEquals("77", sent.get("appremark"));
		assertEquals("5", sent.get("goodsid"));
		assertEquals("openid1", sent.get("openid"));

		server.setPaid(true);
		pay.BuyProps();
		shadowOf(Looper.getMainLooper()).idle();
		// With paid set, the server answers ret 1 and the success toast follows.
		assertEquals("恭喜您，充值成功!", ShadowToast.getTextOfLatestToast());

		server.setAnswer("not json");
		try {
			pay.BuyProps();
			fail("no JSON error");
		} catch (MyException e) {
			// A reply that is not JSON surfaces from BuyProps itself as CODE_JSON_ERROR.
			assertEquals(MyException.CODE_JSON_ERROR, e.getCode());
		}
	}
}
