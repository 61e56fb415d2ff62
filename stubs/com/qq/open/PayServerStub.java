// 替身：余额服务器和支付服务器（不是真实服务器），测试和试运行在本机回环地址的空闲端口上启动。
// 余额默认为 0，支付默认未付款；只有测试自己的调用能改，也只有测试能换成别的回答。
package com.qq.open;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayServerStub {
	private final HttpServer server;
	private int balance;
	private boolean paid;
	private String rawAnswer;
	private Map<String, String> lastParams = new HashMap<String, String>();

	public PayServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mpay/get_balance_m", ex -> {
			// Only openkey is read here. The signature and other parameters that the real balance
			// API verifies are ignored, so any request with a non-empty openkey gets ret 0 and the
			// balance set by the test.
			String openkey = readParams(ex).get("openkey");
			answer(ex, openkey == null || openkey.isEmpty()
					? "{\"ret\":1018,\"msg\":\"openkey missing\"}"
					: "{\"ret\":0,\"balance\":" + balance + "}");
		});
		server.createContext("/sdk/notify_yingyongbao", ex -> {
			readParams(ex);
			answer(ex, paid ? "{\"ret\":1,\"msg\":\"paid\"}" : "{\"ret\":0,\"msg\":\"unpaid\"}");
		});
		server.start();
	}

	/** http://127.0.0.1:端口，作为 openapi.server 的值 */
	public String address() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** 两个脚本都原样回答 body（如别的 ret，或不是 JSON 的内容）；null 恢复正常回答 */
	public void setAnswer(String body) {
		rawAnswer = body;
	}

	public Map<String, String> getLastParams() {
		return lastParams;
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, String> readParams(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		lastParams = params;
		return params;
	}

	// 测试给了原样的回答时用它代替 json
	private void answer(HttpExchange ex, String json) throws IOException {
		byte[] bytes = (rawAnswer != null ? rawAnswer : json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
