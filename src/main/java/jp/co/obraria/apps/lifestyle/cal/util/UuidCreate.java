/*
 * Returns a stable per-install identifier. It reads the value stored under KEY in system settings,
 * then in private preferences, and only when both are empty does it generate a random UUID and
 * save it for later calls.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class UuidCreate {

	private static String KEY = "2b22c1d640eb5c82698422837f4f2950";

	public static String get(Context context){
		final String value = load(context);

		//何も取得できなかった場合はUUIDを生成して保存
		if(StringUtils.isEmpty(value)){
			String uuid = createUuid();
			save(context, uuid);
			return uuid;
		}
		return value;
	}

	private static String load(Context context) {
		String value = Settings.System.getString(context.getContentResolver(), KEY);
		if (StringUtils.isEmpty(value)) {
			value = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null);
		}
		//空文字の場合はnullを返す。
		return StringUtils.isEmpty(value) ? null : value;
	}
	
	private static void save(final Context context, final String value) {
		try {
			// Writing system settings can throw, for instance a SecurityException without
			// permission. The value then goes to preferences, which load checks second, and commit
			// writes it synchronously.
			Settings.System.putString(context.getContentResolver(), KEY, value);
		} catch (RuntimeException e) {
			context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, value).commit();
		}
	}

	private static String createUuid(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

}
