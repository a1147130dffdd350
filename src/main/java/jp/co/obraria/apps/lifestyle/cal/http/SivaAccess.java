package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * ウィークリーランダムアップデート用のバナー取得アクセスクラス<BR>
 */
public class SivaAccess extends AbstractUrlAccess{

	//広告zoneid
	private String _zoneId;

	//プロフィール
	private Profile _profile;

	private Calendar _today;
	
	/**
	 * コンストラクタ
	 * 
	 * @param url 接続先URL
	 */
	public SivaAccess(Profile profile, String url, Calendar today) {
		// This constructor sets _today to the given date; the other constructor uses the current
		// date for getAge().
		super(url);

		_profile = profile;
		_today = today;

	}

	/**
	 * Sets _today to the current date, so building the GET parameters from an instance made here
	 * computes the age as of now.
	 */
	public SivaAccess(Profile profile, String url) {
		super(url);

		_profile = profile;
		_today = Calendar.getInstance();
	}
	
	public void setZoneId(String zoneId){
		_zoneId = zoneId;
	}

	/**
	 * URLパラメータを取得する<BR>
	 * <UL>
	 * <LI>GET用のURLパラメータを取得する
	 * </UL>
	 * 
	 * @return URLパラメータ
	 */
	@Override
	protected String getUrlParamsForGet() throws UnsupportedEncodingException {

		// 性別_年齢層_ロケールの順に、_で区切る
		// 例）"m_02_ja"
		String sex = getSex();
		String age = getAge();
		String locale = getLocale();

		// Example: a man aged 27 gives "m_02_ja".
		String source = sex + "_" + age + "_" + locale;

		HashMap<String, String> map = new HashMap<String, String>();
		
		//zoneId
		map.put("zoneid", _zoneId);

		//プロフィールの設定
		map.put("source", source);

		// makeParams does not URL-encode, so the zone id is sent exactly as set; if setZoneId was
		// never called the query carries zoneid=null.
		return makeParams(map);
	}



	/**
	 * HttpGetに設定するヘッダパラメータを追加する<BR>
	 * <UL>
	 * <LI>Openxの設定を動作するために上記のヘッダの値が必要<br>
	 * </UL>
	 * 
	 * @param httpGet ヘッダを設定するHttpGet
	 */
	@Override
	protected void setHeaderParamHttpGet(HttpGet httpGet) {

		//予め値が何かセット
      httpGet.setHeader("X_CY_SIVASP", "1");
      
	}

	/*
	 * private
	 */
	private String getSex(){
		String sex = _profile.getSex();
		// Any value other than "man" maps to "f"; a null sex fails on equals before the mapping.
		return sex.equals("man") ? "m" : "f";
	}

	private String getAge(){
		//年齢を計算
		int age = CommonUtils.getAge(_profile.getBirthDay(), _today.getTime());

		//年齢2桁表現
		String age2 = null;
		// Ages under 10, including a negative result, fall through to the single-character "0"
		// rather than a two-digit code.
		if(age >= 10 && age < 20){
			//10代
			age2 = "01";
		}
		else if(age >= 20 && age < 30){
			//20代
			age2 = "02";
		}
		else if(age >= 30 && age < 40){
			//30代
			age2 = "03";
		}
		else if(age >= 40 && age < 50){
			//40代
			age2 = "04";
		}
		else if(age >= 50){
			//50代以上
			age2 = "05";
		}
		else{
			age2="0";
		}
		return age2;
	}

	private String getLocale(){
		return "ja";
	}
}
