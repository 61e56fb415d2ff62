// 替代品：开放接口客户端的异常（本项目自写，不是原库）。
package com.qq.open;

public class OpensnsException extends Exception {
	private static final long serialVersionUID = 1L;

	public OpensnsException(String message, Throwable cause) {
		super(message, cause);
	}
}
