// 替身：登录 SDK 的拉起结果（不是真实 SDK）。
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
}
