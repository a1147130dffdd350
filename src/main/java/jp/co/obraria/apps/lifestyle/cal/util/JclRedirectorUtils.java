/*
 * Appends tracking query parameters to a redirect URL: the stored UUID, a fixed app tag, the
 * stored PMS number, and an optional code.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;

/**
 * Webリダイレクトに使用する必要な値を取得するクラス
 */
public class JclRedirectorUtils {

    private static final String param_t = "t";
    private static final String param_f = "f";
    private static final String param_c = "c";
    private static final String param_op = "op";
    private static final String param_pms = "pms";

    private Context _context;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public JclRedirectorUtils(Context context) {
        _context = context;
    }

    /**
     * GET情報追加処理
     *
     * @param url
     * @param c
     * @return
     */
    public String generateRedirectUrl(String url, String c) {
        // uuid取得
        PreferencesUUID uuidSp = new PreferencesUUID(_context);
        String uuid = uuidSp.getUUID();
        // pms取得
        PMSType pmsType = DaoHelper.getPMSTypeDao(_context).selectPMSTypeRec();
        // When no PMSType row exists, pms stays 0 and is still sent.
        int pms = 0;
        if (pmsType != null) {
            pms = pmsType.getPMSNumber();
        }

        // url構築
        url += "&" + param_t + "=" + uuid;
        // Every part is joined with '&', so url must already carry a query string, and values are
        // appended without encoding. For example, "r?id=5" with c "NOTHING" becomes
        // "r?id=5&t=<uuid>&f=jclapp&pms=0".
        url += "&" + param_f + "=jclapp";
        url += "&" + param_pms + "=" + pms;
        // A c of "NOTHING" leaves out the c parameter; c must not be null, since equals is called
        // on it.
        if (c.equals("NOTHING") == false) {
            url += "&" + param_c + "=" + c;
        }

        return url;
    }
}
