// 替身：登录 SDK 回调结果的公共部分（不是真实 SDK）。
package com.tencent.msdk.api;

public class CallbackRet {
	public int platform;
	public int flag;
	public String desc = "";
}
