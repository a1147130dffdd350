/*
 * Static checks for sign-in input: passwords must be 8 to 16 ASCII letters or digits, IDs must be
 * non-empty via CommonUtils.isNotEmptyStr, and one helper reports whether text parses as a double.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

public final class CheckUtils {
	private CheckUtils() {
	}

	/**
	 * [ID/PW入力時]
	 * PWはシングルバイト英数字、8文字以上16文字以内のみと設定する。
	 * @param pass 入力文字列
	 * @return チェッ結果
	 */
	public static boolean isPassWordOk(String pass) {
		boolean bln = true;
		if (pass.matches("[0-9a-zA-Z]+") && 8 <= pass.length() && pass.length() <= 16
				&& pass.indexOf(" ") == -1) {
			bln = true;
		} else {
			bln = false;
		}
		return bln;
	}

	/**
	 * [ID/PW入力時]
	 * IDが空でないことを確認する。
	 * @param id 入力文字列
	 * @return チェッ結果
	 */
	public static boolean isIdOk(String id) {
		boolean bln = true;
		bln = CommonUtils.isNotEmptyStr(id);
		return bln;
	}
	
	public static boolean isAbleToParseDouble(String str) {
		try {
			// The parsed value is thrown away; only whether parsing throws matters, so "1,5" gives
			// false.
			Double.parseDouble(str);
		} catch(NumberFormatException e) {
			return false;
		}
		return true;
	}
}
