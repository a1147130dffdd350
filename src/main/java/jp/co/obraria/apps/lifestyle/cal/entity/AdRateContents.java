/*
 * Holds one ad network id and its rate, both as strings. Nothing is parsed or checked here, so
 * unset fields read as null.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

/**
 * One ad network (ad_id) and its rate in percent.
 */
public class AdRateContents
{
    private String _rate;
    private String _adId;

    public String getRate()
    {
        return _rate;
    }

    public void setRate(String rate)
    {
        _rate = rate;
    }

    public String getAdId()
    {
        return _adId;
    }

    public void setAdId(String adId)
    {
        _adId = adId;
    }
}
