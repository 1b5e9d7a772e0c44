/*
 * Splits a semicolon-separated payment reply into resultStatus and result, each cut from between
 * key={ and the part's last brace; null or empty input leaves both null.
 */
package com.unicom.sjgp.payway;

/**
 * The answer of PayTask.pay: resultStatus={...};result={...};memo={...} (the memo is not read)
 */
class PayResult {

	private String resultStatus = null;
	private String result = null;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// Tested before result, since resultStatus also starts with result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int begin = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (begin != 0 || end < prefix.length()) {
			return null;
		}
		// For result={ok}: prefix length 8, last brace at 10, value ok.
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
