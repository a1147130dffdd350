/*
 * Carries one day's page-view and action counts as plain strings and turns them into twelve POST
 * fields when the base class builds the request. Callers fill each value through its setter.
 * Nothing is validated or converted here, so whatever text was set is sent as it is. Every field
 * starts as an empty string, so a counter left unset is still posted under its key with an empty
 * value rather than being left out.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PVに関わるデータを送るクラス
 * 
 */
public class PVAccess extends AbstractUrlAccess {

    /**
     * Counters are kept as strings, not numbers, so the caller does any formatting: passing
     * String.valueOf(3), for example, sends 3.
     */
    private String _dlId = "";
    private String _appId = "";
    /**
     * Sent under rd exactly as given; no date format is imposed here.
     */
    private String _recDate = "";
    private String _appStartPV = "";
    private String _monthlyCalPV = "";
    private String _dailyCalPV = "";
    private String _healthPV = "";
    private String _healthWeightActCnt = "";
    private String _healthTemperatureActCnt = "";
    private String _graphPV = "";
    private String _graphWeightActCnt = "";
    private String _graphTemperatureActCnt = "";

    public PVAccess(String url) {
        super(url);
    }

    @Override
    protected List<NameValuePair> getUrlParamsForPost()
            throws UnsupportedEncodingException {
        // The list is rebuilt on each call from the current field values, so a setter called after
        // a request affects only later requests. The initial capacity of 1 is only a sizing hint,
        // and the list grows to hold all twelve pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // Keys map one to one onto the fields in declaration order: di, ai and rd for the download
        // id, app id and record date, then asp, mcp, dcp, hp, hwac, htac, gp, gwac and gtac for
        // the counters.
        nameValuePairs.add(new BasicNameValuePair("di", _dlId));
        nameValuePairs.add(new BasicNameValuePair("ai", _appId));
        nameValuePairs.add(new BasicNameValuePair("rd", _recDate));
        nameValuePairs.add(new BasicNameValuePair("asp", _appStartPV));
        nameValuePairs.add(new BasicNameValuePair("mcp", _monthlyCalPV));
        nameValuePairs.add(new BasicNameValuePair("dcp", _dailyCalPV));
        nameValuePairs.add(new BasicNameValuePair("hp", _healthPV));
        nameValuePairs.add(new BasicNameValuePair("hwac", _healthWeightActCnt));
        nameValuePairs.add(new BasicNameValuePair("htac",
                _healthTemperatureActCnt));
        nameValuePairs.add(new BasicNameValuePair("gp", _graphPV));
        nameValuePairs.add(new BasicNameValuePair("gwac", _graphWeightActCnt));
        nameValuePairs.add(new BasicNameValuePair("gtac",
                _graphTemperatureActCnt));
        return nameValuePairs;
    }

    /**
     * Each getter returns exactly what was last set, or an empty string if its setter was never
     * called.
     */
    public String getDlId() {
        return _dlId;
    }

    public void setDlId(String _dlId) {
        this._dlId = _dlId;
    }

    public String getAppId() {
        return _appId;
    }

    public void setAppId(String _appId) {
        this._appId = _appId;
    }

    public String getRecDate() {
        return _recDate;
    }

    public void setRecDate(String _recDate) {
        this._recDate = _recDate;
    }

    public String getAppStartPV() {
        return _appStartPV;
    }

    public void setAppStartPV(String _appStartPV) {
        this._appStartPV = _appStartPV;
    }

    public String getMonthlyCalPV() {
        return _monthlyCalPV;
    }

    public void setMonthlyCalPV(String _monthlyCalPV) {
        this._monthlyCalPV = _monthlyCalPV;
    }

    public String getDailyCalPV() {
        return _dailyCalPV;
    }

    public void setDailyCalPV(String _dailyCalPV) {
        this._dailyCalPV = _dailyCalPV;
    }

    public String getHealthPV() {
        return _healthPV;
    }

    public void setHealthPV(String _healthPV) {
        this._healthPV = _healthPV;
    }

    public String getHealthWeightActCnt() {
        return _healthWeightActCnt;
    }

    public void setHealthWeightActCnt(String _healthWeightActCnt) {
        this._healthWeightActCnt = _healthWeightActCnt;
    }

    public String getHealthTemperatureActCnt() {
        return _healthTemperatureActCnt;
    }

    public void setHealthTemperatureActCnt(String _healthTemperatureActCnt) {
        this._healthTemperatureActCnt = _healthTemperatureActCnt;
    }

    public String getGraphPV() {
        return _graphPV;
    }

    public void setGraphPV(String _graphPV) {
        this._graphPV = _graphPV;
    }

    public String getGraphWeightActCnt() {
        return _graphWeightActCnt;
    }

    public void setGraphWeightActCnt(String _graphWeightActCnt) {
        this._graphWeightActCnt = _graphWeightActCnt;
    }

    public String getGraphTemperatureActCnt() {
        return _graphTemperatureActCnt;
    }

    public void setGraphTemperatureActCnt(String _graphTemperatureActCnt) {
        this._graphTemperatureActCnt = _graphTemperatureActCnt;
    }

}
