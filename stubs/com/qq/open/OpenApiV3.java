// 替代品：开放接口客户端（本项目自写，不是原库），把参数和 appid 作为真实的 HTTP 请求发出。
// 系统属性 openapi.server（如 http://127.0.0.1:8080）替换 protocol://serverName，指向本机。
package com.qq.open;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OpenApiV3 {
	public static final String SERVER_PROPERTY = "openapi.server";

	private final String appid;
	private String serverName;

	public OpenApiV3(String appid, String appkey) {
		// appkey is ignored, so requests carry no signature; the public OpenApiV3 signs each
		// request with the app key.
		this.appid = appid;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String api(String scriptName, HashMap<String, String> params, String protocol,
			String method) throws OpensnsException {
		return apiSelf(scriptName, params, protocol, method);
	}

	public String apiSelf(String scriptName, HashMap<String, String> params, String protocol,
			String method) throws OpensnsException {
		StringBuilder query = new StringBuilder("appid=").append(encode(appid));
		for (Map.Entry<String, String> e : params.entrySet()) {
			query.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		String server = System.getProperty(SERVER_PROPERTY, protocol + "://" + serverName);
		boolean post = "POST".equalsIgnoreCase(method);
		try {
			URL url = new URL(server + scriptName + (post ? "" : "?" + query));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(query.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new OpensnsException("HTTP " + code + " from " + url, null);
			}
			try (InputStream is = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				is.transferTo(body);
				return body.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new OpensnsException("request to " + server + scriptName + " failed", e);
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
