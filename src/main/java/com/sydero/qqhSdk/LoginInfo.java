/*
 * Holds the current login session and pay details in one shared instance that callers reach
 * through getSingleton, so every caller reads and writes the same values. Setters fill the user,
 * token, session and zone fields, and QQHPay reads them to build its billing requests. The
 * platform setter also resets the session id and type to match QQ or Weixin. The three manifest
 * readers pick QQ or WeChat metadata entries from the stored platform, so setmPlatform must run
 * before them.
 */
package com.sydero.qqhSdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.msdk.consts.EPlatform;

/**
 * 登录信息
 * 
 *
 */

  public class LoginInfo {
	/**
	 * Created lazily by the first getSingleton call; the constructor is private, so no other
	 * instance can be built.
	 */
	private static LoginInfo userInfo = null;
	private int mPlatform; //平台
	private String userId; //用户ID
	private String userKey; //用户key
	private String openkey; //token
	private String pf;
	private String pfKey;
	private String sessionId;
	private String sessionType; //token類型  kp_actoken 为qq登录，wc_actoken 为微信登录
	private String zoneId;
	private String saveValue;
	private String acctType; //帳號類型
	
	private PayInfo mPayInfo; //充值
	
	private String tokenUrl;
	private int resId;
	private byte[] appResData;
	private int retCode;

	public int getmPlatform() {
		return mPlatform;
	}

	/**
	 * Only the Weixin and QQ values overwrite sessionId and sessionType, and any other platform
	 * value keeps the previous pair. Because of this, a setSessionId or setSessionType made before
	 * this call is replaced, so those must be called afterwards.
	 */
	public void setmPlatform(int mPlatform) {
		this.mPlatform = mPlatform;
		if(this.mPlatform==EPlatform.ePlatform_Weixin.val()) //如果为微信的话，sessionId需要默认赋值。
		{
			sessionId="hy_gameid";
			sessionType = "wc_actoken";
		}else if(this.mPlatform==EPlatform.ePlatform_QQ.val()){ //如果为QQ，sessionId需要默认赋值
			sessionId = "openid";
			sessionType = "kp_actoken";
		}
	}
	
	public PayInfo getPayInfo() {
		return mPayInfo;
	}

	/**
	 * Builds a fresh PayInfo on each call and replaces the previous one; getPayInfo returns null
	 * until this is first called.
	 */
	public void setPayInfo(int price,String name,String roleid,String roleName,int zone,int biilNo,int id,int platformId) {
		mPayInfo = new PayInfo(price, name, roleid, roleName, zone, biilNo, id,platformId);
	}

	/**
	 * The defaults describe a QQ login with empty credentials; retCode starts at -100 and
	 * appResData at null until they are set.
	 */
	private LoginInfo() {
		mPlatform = EPlatform.ePlatform_QQ.val(); //默认为QQ
		userId = "";
		userKey = "";
		openkey = "";
		pf = "";
		pfKey = "";
		sessionId = "openid"; 
		sessionType = "kp_actoken"; //默认为QQ
		zoneId = "";
		saveValue = "";
		acctType = "common";
		tokenUrl = "";
		resId = 0;
		appResData = null;
		retCode = -100;
		mPayInfo = null;
	}

	/**
	 * Every call after the first returns the same instance, so values from an earlier login
	 * persist until they are overwritten.
	 */
	public static LoginInfo getSingleton() {
		if (userInfo == null)
			userInfo = new LoginInfo();
		return userInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserKey() {
		return userKey;
	}
	
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}
	/**
	 * The access token is kept in the openkey field, and QQHPay sends it as the openkey request
	 * parameter.
	 */
	public String getAccessToken() {
		return openkey;
	}
	public void setAccessToken(String accessToken) {
		this.openkey = accessToken;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String ZoneId) {
		this.zoneId = ZoneId;
	}

	public String getSaveValue() {
		return saveValue;
	}

	public void setSaveValue(String saveValue) {
		this.saveValue = saveValue;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getPfKey() {
		return pfKey;
	}

	public void setPfKey(String pfKey) {
		this.pfKey = pfKey;
	}

	public String getAcctType() {
		return acctType;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public void setTokenUrl(String tokenUrl) {
		this.tokenUrl = tokenUrl;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public byte[] getAppResData() {
		return appResData;
	}

	public void setAppResData(byte[] appResData) {
		this.appResData = appResData;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	/**
	 * 获取前请先调用 setmPlatform(EPlatform platform)设置平台
	 * @param mContext
	 * @return 根据当前平台，返回相应的APPKEY值
	 * 如果当前平台为微信,返回的是微信的APPKEY；其他情况返回的是QQ的APPKEY
	 */
	public String getAPPKEY(Context mContext)  {
		String msg = "";
		// Platforms other than QQ and Weixin keep the QQ_GAME_KEY default.
		String key = "QQ_GAME_KEY"; //如果QQ平台，获取到QQ_GAME_KEY的key；如果是微信平台，获取到WX_GAME_KEY
		
		if(mPlatform==EPlatform.ePlatform_QQ.val())
		{
			key = "QQ_GAME_KEY";
		}else if((mPlatform==EPlatform.ePlatform_Weixin.val())){
			key = "WX_GAME_KEY";
		}
		
		// A null context, or a NameNotFoundException from the package lookup, returns the empty
		// string; a key absent from the metadata yields null from Bundle.getString.
		if (mContext != null) {
			try {
				ApplicationInfo info = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				msg = info.metaData.getString(key);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
	
	/**
	 * 获取前请先调用 setmPlatform(EPlatform platform)设置平台
	 * @param mContext
	 * @return 根据当前平台，返回相应的APPID值的字符串
	 * 如果当前平台为微信,返回的是微信的APPID；其他情况返回的是QQ的APPID
	 */
	public String getAPPID(Context mContext) {
		String msg = "";
		if (mContext != null) {
			try {
				ApplicationInfo info = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				if(mPlatform==EPlatform.ePlatform_Weixin.val())
				{
					msg = info.metaData.getString("WX_GAME_ID");
				}else{
					// QQ_GAME_ID is read as an int and turned into text, so a missing entry gives
					// "0"; the WeChat id is read as a string and gives null when missing.
					msg = String.valueOf(info.metaData.getInt("QQ_GAME_ID"));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
	
	/**
	 * @param mContext
	 * @return QQ_GAME_OFFERID 的值, 如果不存在返回0
	 */
	public int getOfferID(Context mContext) {
		int msg = 0;
		if (mContext != null) {
			try {
				ApplicationInfo info = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// Read the same way for every platform; a missing entry returns 0, the same result
				// as a null context or a failed lookup.
				msg =  info.metaData.getInt("QQ_GAME_OFFERID");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	@Override
	public String toString() {
		// Builds segments like userId[...]: in a fixed order after Object's default string;
		// openkey, mPlatform, appResData and the pay info are not included.
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append("|");
		   sb.append("userId[");
		   sb.append(userId);
		   sb.append("]:");
		   sb.append("userKey[");
		   sb.append(userKey);
		   sb.append("]:");
		   sb.append("sessionId[");
		   sb.append(sessionId);
		   sb.append("]:");
		   sb.append("sessionType[");
		   sb.append(sessionType);
		   sb.append("]:");
		   sb.append("zoneId[");
		   sb.append(zoneId);
		   sb.append("]:");
		   sb.append("saveValue[");
		   sb.append(saveValue);
		   sb.append("]:");
		   sb.append("pf[");
		   sb.append(pf);
		   sb.append("]:");
		   sb.append("pfKey[");
		   sb.append(pfKey);
		   sb.append("]:");
		   sb.append("acctType[");
		   sb.append(acctType);
		   sb.append("]:");
		   sb.append("tokenUrl[");
		   sb.append(tokenUrl);
		   sb.append("]:");
		   sb.append("resId[");
		   sb.append(resId);
		   sb.append("]:");
		   sb.append("retCode[");
		   sb.append(retCode);
		   sb.append("]");
		return sb.toString();
	}
}
