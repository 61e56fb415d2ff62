// 替身：登录 SDK 的玩家信息（不是真实 SDK）。
package com.tencent.msdk.remote.api;

public class PersonInfo {
	public String nickName;
}
