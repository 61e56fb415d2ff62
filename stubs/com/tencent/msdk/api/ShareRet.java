// 替身：登录 SDK 的分享结果（不是真实 SDK）。
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
