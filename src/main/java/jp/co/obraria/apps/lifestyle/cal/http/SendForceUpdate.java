/*
 * Posts a fixed app id of 1 to the force-update endpoint. The request carries no per-instance
 * state, and setmUrl lets a caller point it at another URL.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * 強制アップデート用のAPIにアプリIDを送るクラス
 * 
 */
public class SendForceUpdate extends AbstractUrlAccess {

    public SendForceUpdate() {
        super(URLConstant.API_FORCEUPDATE);
    }

    @Override
    protected List<NameValuePair> getUrlParamsForPost()
            throws UnsupportedEncodingException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // The value is a constant, so every instance sends the same body.
        nameValuePairs.add(new BasicNameValuePair("appid", "1"));
        return nameValuePairs;
    }

    @Override
    public void setmUrl(String _url) {
        super.mUrl = _url;
    }
}
