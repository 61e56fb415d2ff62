/*
 * Runs in-game payments using values taken from the LoginInfo singleton. recharge hands the
 * session fields to the Unipay plugin. queryBalance asks the balance endpoint through
 * getQueryBalanceResult and compares the result with a price. BuyProps posts a purchase built from
 * the fields stored by saveBuyData and shows the returned code as a toast through mHandler.
 * setUnipayPlugAPI must come before recharge, and saveBuyData before BuyProps, otherwise the
 * request carries zeros and nulls.
 */
package com.sydero.qqhSdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.qq.open.OpenApiV3;
import com.qq.open.OpensnsException;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 *
 */
public class QQHPay {
	private Context mContext = null;
	private UnipayPlugAPI unipayAPI = null;
	/**
	 * Purchase fields copied by saveBuyData and read only by BuyProps; they stay at 0 or null
	 * until saveBuyData runs.
	 */
	private int _price, _zone, _biilNo, _id, _platform;
	private String _name, _roleName, _roleid;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what || 2 == msg.what)
				Toast.makeText(mContext, "恭喜您，充值成功!",Toast.LENGTH_LONG).show();
			else{
				Toast.makeText(mContext, "购买钻石时失败, 需重新购买!",
						Toast.LENGTH_LONG).show();
			}
		};
	};
	
	public QQHPay(Context mContext){
		this.mContext = mContext;
	}
	public void setUnipayPlugAPI(UnipayPlugAPI unipayAPI) {
		this.unipayAPI = unipayAPI;
	}

	public void recharge() throws MyException {
		// Checked before any plugin call, so without setUnipayPlugAPI this throws code 994.
		if (unipayAPI == null) {
			throw new MyException(MyException.HANDLE_NULL, "充值话柄 unipayAPI=null");
		}

		try {

			unipayAPI.SaveGameCoinsWithNum(LoginInfo
					.getSingleton().getUserId(), LoginInfo.getSingleton()
					.getUserKey(), LoginInfo.getSingleton().getSessionId(),
					LoginInfo.getSingleton().getSessionType(), LoginInfo
							.getSingleton().getZoneId(), LoginInfo
							.getSingleton().getPf(), LoginInfo.getSingleton()
							.getPfKey(), LoginInfo.getSingleton()
							.getAcctType(), LoginInfo.getSingleton()
							.getSaveValue(), false, LoginInfo.getSingleton()
							.getAppResData());

		} catch (RemoteException e) {
			// A RemoteException is only printed, so recharge still returns normally to its caller.
			e.printStackTrace();
		}
	}

	/**
	 *  购买道具
	 * @throws MyException
	 */
	public void BuyProps() throws MyException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", LoginInfo.getSingleton().getUserId());
		params.put("openkey", LoginInfo.getSingleton().getAccessToken());
		params.put("pf", LoginInfo.getSingleton().getPf());
		params.put("pfkey", LoginInfo.getSingleton().getPfKey());
		params.put("pay_token", LoginInfo.getSingleton().getUserKey());
		// Seconds since the epoch, from milliseconds divided by 1000.
		params.put("UNIX", String.valueOf(System.currentTimeMillis() / 1000));
		// Joins zone and role name, so zone 3 and role "hero" give "3_hero".
		params.put("zoneid",
				String.valueOf(_zone) + "_" + _roleName);

		params.put("format", "json");
		
		params.put("price", String.valueOf(_price));
		params.put("goodsName", _name);
		params.put("roleid", _roleid);
		params.put("roleName", _roleName);
		params.put("zone", String.valueOf(_zone));
		params.put("appremark", String.valueOf(_biilNo));
		params.put("goodsid", String.valueOf(_id));
		params.put("platform",String.valueOf(_platform));
		params.put("url_path", "/sdk/notify_yingyongbao");

		params.put("method", "POST");
		// The app id and key come from the manifest entries for the current LoginInfo platform.
		OpenApiV3 mOpenApiV3 = new OpenApiV3(LoginInfo.getSingleton().getAPPID(mContext), LoginInfo.getSingleton().getAPPKEY(mContext));
		mOpenApiV3.setServerName("charge.example");
		String respJson = "";
		try {
			respJson = mOpenApiV3.apiSelf("/sdk/notify_yingyongbao", params, "https", "POST");
			JSONObject jo = new JSONObject(respJson);

			int rc = jo.optInt("ret", -1);
			String msg = jo.optString("msg", "12321");
			Message msg1 = mHandler.obtainMessage();
			msg1.what = rc;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		} catch (OpensnsException e) {
			// On an OpensnsException nothing is sent to mHandler, so no toast appears.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// A response that cannot be parsed is rethrown as code 998 with the raw text.
			throw new MyException(MyException.CODE_JSON_ERROR,respJson);
		}

	}
	
	public void saveBuyData(int price,String name,String roleid,String roleName,int zone,int biilNo,int id,int platformId)
	{
		_price = price;
		_name = name;
		_roleid = roleid;
		_roleName = roleName ;
		_zone = zone;
		_biilNo = biilNo;
		_id = id;
		_platform = platformId;
	}
	
	/**
	 * 查询余额
	 * @param price
	 * @return true:允许购买;false:钻石不足
	 * @throws MyException
	 */
	public boolean queryBalance(int price) throws MyException {

		boolean mRet = false;
		String ret = getQueryBalanceResult();

		try {

			JSONObject jo = new JSONObject(ret);

			int rc = jo.optInt("ret", -1);
			if (rc == 0) {
				
				int mBalance = jo.optInt("balance", 0);
				// The balance is compared with ten times the price: price 5 needs at least 50, so
				// a balance of 49 returns false.
				if(mBalance>=(price*10))
				{
					mRet = true;
				}
				return mRet;
			} else if(1018 == rc){
				throw new MyException(MyException.CODE_CHECK_TOKEN, "The query fails"); 
			}else {
				throw new MyException(MyException.CODE_FALIS, "The query fails");
			}

		} catch (JSONException e) {
			// Also reached when getQueryBalanceResult returned the empty string after a failed
			// request, because "" is not valid JSON.
			throw new MyException(MyException.CODE_JSON_ERROR, ret); // 没有返回Json格式的字符串
		} 

	}

	/**
	 * 返回查询余额的结果
	 * @return
	 * @throws MyException
	 */
	private String getQueryBalanceResult() throws MyException {
		String respJson = "";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", LoginInfo.getSingleton().getUserId());
		params.put("openkey", LoginInfo.getSingleton().getAccessToken());
		params.put("pf", LoginInfo.getSingleton().getPf());
		params.put("pfkey", LoginInfo.getSingleton().getPfKey());
		params.put("pay_token", LoginInfo.getSingleton().getUserKey());
		params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("zoneid", LoginInfo.getSingleton().getZoneId());

		params.put("format", "json");

		OpenApiV3 mOpenApiV3 = new OpenApiV3(
				LoginInfo.getSingleton().getAPPID(mContext), LoginInfo
						.getSingleton().getAPPKEY(mContext));

		mOpenApiV3.setServerName("openapi.tencentyun.com");

		try {
			respJson = mOpenApiV3.api("/mpay/get_balance_m", params, "https",
					"POST");
		} catch (OpensnsException e) {
			// The exception is only printed and respJson stays empty, which queryBalance then
			// reports as a JSON error.
			e.printStackTrace();
		}
		return respJson;
	}
}
