/*
 * Static checks that each return on the first failed rule and append one message to the caller's
 * buffer. The buffer is never cleared, so messages from several calls accumulate.
 */
package com.sohu.auto.sinhelper.utils;

/** 注册与个人资料的输入校验：不通过时把提示追加到 errorMsg 并返回 false */
public class ValidateOperator {
	/**
	 * At least one dot-separated label is required after @, so an address without a dot in its
	 * domain is rejected.
	 */
	private static final String EMAIL_PATTERN = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

	/** 账号是邮箱 */
	public static boolean validateUserID(String userID, StringBuffer errorMsg) {
		if (userID == null || userID.trim().length() == 0) {
			errorMsg.append("用户账号不能为空");
			return false;
		}
		// Matching uses the untrimmed value, so leading or trailing spaces fail as an invalid
		// address.
		if (!userID.matches(EMAIL_PATTERN)) {
			errorMsg.append("请输入正确的邮箱地址");
			return false;
		}
		return true;
	}

	/** 6-16 位，不能有中文和空白 */
	public static boolean validatePassword(String password, StringBuffer errorMsg) {
		if (password == null || password.length() == 0) {
			errorMsg.append("密码不能为空");
			return false;
		}
		// Length is checked before content, so a 5-character password containing a space reports
		// the length message.
		if (password.length() < 6) {
			errorMsg.append("密码不能少于6位");
			return false;
		}
		if (password.length() > 16) {
			errorMsg.append("密码不能超过16位");
			return false;
		}
		// The range 0x21 to 0x7e is printable ASCII without the space, so spaces, tabs and any
		// non-ASCII character such as Chinese fail.
		if (!password.matches("^[\\x21-\\x7e]+$")) {
			errorMsg.append("密码不能包含中文或空格");
			return false;
		}
		return true;
	}

	public static boolean comparePasswords(String password, String repassword, StringBuffer errorMsg) {
		if (repassword == null || repassword.length() == 0) {
			errorMsg.append("确认密码不能为空");
			return false;
		}
		// A null password never equals a non-empty repassword, so it reports a mismatch.
		if (!repassword.equals(password)) {
			errorMsg.append("两次输入的密码不一致");
			return false;
		}
		return true;
	}

	/** 真实姓名：不能为空，只能是中文或英文字母 */
	public static boolean validateTrueName(String trueName, StringBuffer errorMsg) {
		if (trueName == null || trueName.trim().length() == 0) {
			errorMsg.append("姓名不能为空");
			return false;
		}
		// The trimmed name may contain Chinese characters (4e00 to 9fa5), Latin letters, the
		// middle dot, a period and inner spaces.
		if (!trueName.trim().matches("^[\\u4e00-\\u9fa5a-zA-Z·. ]+$")) {
			errorMsg.append("姓名只能包含中文或英文字母");
			return false;
		}
		return true;
	}
}
