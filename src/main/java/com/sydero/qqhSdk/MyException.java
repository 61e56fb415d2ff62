/*
 * A checked exception that carries a string code and a message built from a per-code prefix. The
 * constructor fills a shared static prefix table on first use and puts the matching prefix in
 * front of the caller's text. getCode and getMessage return the stored pair.
 */
package com.sydero.qqhSdk;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class MyException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final String CODE_NET_ERROR = "999";  // 服务器异常
	public static final String CODE_JSON_ERROR = "998";  //Json解析失败
	public static final String CODE_NO_APPKEY = "997"; //不存在APPKey
	public static final String CODE_NO_RESULT = "996";  //没有返回结果
	public static final String CODE_FALIS = "995"; //失败了
	public static final String HANDLE_NULL  ="994"; //空指针
	public static final String CODE_CHECK_TOKEN = "1018"; //Token验证失败
	
	private String _code;
	private String _message;

	private static HashMap<String, String> _messageMap;

	@SuppressLint("NewApi")
	public MyException(String code, String message) {
		_initMessageMap();

		// For example, code "998" with message "{" gives the JSON prefix followed by "{", while a
		// code with no table entry, such as "1", keeps the message unchanged.
		String msgInConf = _messageMap.get(code);
		String srcmsg;
		if (msgInConf == null || msgInConf.isEmpty())
			srcmsg = message;
		else
			srcmsg = msgInConf + message;

		this._code = code;
		this._message = srcmsg;
	}

	private static void _initMessageMap() {
		// The table is built only when it is null or empty, so later constructions reuse the same
		// static map.
		if (_messageMap == null || _messageMap.isEmpty()) {
			_messageMap = new HashMap<String, String>();
			_messageMap.put(CODE_NET_ERROR, "访问远程接口失败，请检查网络。错误：");
			_messageMap.put(CODE_JSON_ERROR, "JSON解析失败，原始串:");
			_messageMap.put(CODE_NO_APPKEY, "app_key不存在");
            _messageMap.put(CODE_NO_RESULT , "没有返回结果");
            _messageMap.put(CODE_FALIS , "失败了:");
            _messageMap.put(HANDLE_NULL , "空指针:");
            _messageMap.put(CODE_CHECK_TOKEN, "Token验证失败!");
		}
	}

	public String getCode() {
		return _code;
	}

	@Override
	public String getMessage() {
		return _message;
	}

}
