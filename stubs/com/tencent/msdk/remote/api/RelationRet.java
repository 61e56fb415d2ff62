// 替身：登录 SDK 的玩家信息结果（不是真实 SDK）。
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

import java.util.Vector;

public class RelationRet extends CallbackRet {
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
