// 替身：登录 SDK 的平台枚举（不是真实 SDK，数值为本替身自定）。
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None(0), ePlatform_QQ(1), ePlatform_Weixin(2), ePlatform_QQHall(3);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
