// 替身：支付 SDK 的充值接口。不是真实 SDK：只记下收到的充值请求，不充值，永远是未付款。
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

public class UnipayPlugAPI {
	private List<Object> lastRequest;

	public UnipayPlugAPI(Context context) {
	}

	public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId,
			String sessionType, String zoneId, String pf, String pfKey, String acctType,
			String saveValue, boolean isCanChange, byte[] appResData) throws RemoteException {
		// The declared RemoteException is never thrown here, and each call replaces the previously
		// stored request.
		lastRequest = Arrays.asList(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey,
				acctType, saveValue, isCanChange, appResData);
	}

	/** 最后一次充值请求的参数，按收到的次序 */
	public List<Object> getLastRequest() {
		return lastRequest;
	}
}
