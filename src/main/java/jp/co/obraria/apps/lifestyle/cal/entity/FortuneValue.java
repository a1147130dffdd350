/*
 * Holds the love and work levels and the result comment, all as strings, so callers parse the
 * levels themselves. Every field stays null until it is set.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

/**
 * Fortune levels (numeric strings) and the comment (JSON key "VALUE" of the fortune reply).
 */
public class FortuneValue
{
    private String _love;
    private String _work;
    private String _result;

    public String getLove()
    {
        return _love;
    }

    public void setLove(String love)
    {
        _love = love;
    }

    public String getWork()
    {
        return _work;
    }

    public void setWork(String work)
    {
        _work = work;
    }

    public String getResult()
    {
        return _result;
    }

    public void setResult(String result)
    {
        _result = result;
    }
}
