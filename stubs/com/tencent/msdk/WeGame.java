// 替身：登录 SDK 的 WeGame 常量（不是真实 SDK，只给本项目用到的平台号）。
package com.tencent.msdk;

import com.tencent.msdk.consts.EPlatform;

public class WeGame {
	public static final int QQPLATID = EPlatform.ePlatform_QQ.val();
	public static final int WXPLATID = EPlatform.ePlatform_Weixin.val();
}
