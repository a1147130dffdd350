/*
 * Holds a login id and password and sends them as the two POST fields li and lp when the base
 * class asks for parameters.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * おなやみカテ認証
 * 
 */
public class OnayamiAccess extends AbstractUrlAccess {

    private String _id = "";
    private String _pass = "";

    public OnayamiAccess(String url) {
        super(url);
    }

    @Override
    protected List<NameValuePair> getUrlParamsForPost()
            throws UnsupportedEncodingException {
        // The body is built from the current field values, so setId and setPass must be called
        // before the request runs. Any field left unset is sent as an empty string.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("li", _id));
        nameValuePairs.add(new BasicNameValuePair("lp", _pass));
        return nameValuePairs;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getPass() {
        return _pass;
    }

    public void setPass(String _passs) {
        this._pass = _passs;
    }

}
