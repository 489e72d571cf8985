// Stand-in for the Kakao game platform's call result (code 200 is success). Every platform call
// answers through answer(), so a test's failNext(code, message) makes the next answer fail.
package com.kakaogame;

public class KGResult<T> {
	private static int failCode;
	private static String failMessage;

	private final int code;
	private final String message;
	private final T content;

	private KGResult(int code, String message, T content) {
		this.code = code;
		this.message = message;
		this.content = content;
	}

	/** Test hook: the next answer of any platform call is a failure with this code and message. */
	public static void failNext(int code, String message) {
		failCode = code;
		failMessage = message;
	}

	static <T> KGResult<T> answer(int code, String message, T content) {
		if (failCode != 0) {
			code = failCode;
			message = failMessage;
			content = null;
			failCode = 0;
		}
		return new KGResult<T>(code, message, content);
	}

	static <T> KGResult<T> ok(T content) {
		return answer(200, "OK", content);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}

	public boolean isSuccess() {
		return code == 200;
	}

	@Override
	public String toString() {
		return "KGResult{code=" + code + ", message=" + message + ", content=" + content + "}";
	}
}
