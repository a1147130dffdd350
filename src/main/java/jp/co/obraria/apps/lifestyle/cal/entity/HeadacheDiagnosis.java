/*
 * Holds the four answers of the headache diagnosis and the resulting type as plain ints with
 * getters and setters. Int fields start at 0, so an unanswered question and a type not yet
 * diagnosed both read as 0 until a caller sets them.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

/**
 * One set of answers of the headache diagnosis and the headache type it gave.
 */
public class HeadacheDiagnosis
{
    private int _question1Answer;
    private int _question2Answer;
    private int _question3Answer;
    private int _question4Answer;
    /**
     * Nothing here ties the type to the answers; whoever fills in the answers must also set the
     * type.
     */
    private int _headacheType;

    public int getQuestion1Answer()
    {
        return _question1Answer;
    }

    public void setQuestion1Answer(int question1Answer)
    {
        _question1Answer = question1Answer;
    }

    public int getQuestion2Answer()
    {
        return _question2Answer;
    }

    public void setQuestion2Answer(int question2Answer)
    {
        _question2Answer = question2Answer;
    }

    public int getQuestion3Answer()
    {
        return _question3Answer;
    }

    public void setQuestion3Answer(int question3Answer)
    {
        _question3Answer = question3Answer;
    }

    public int getQuestion4Answer()
    {
        return _question4Answer;
    }

    public void setQuestion4Answer(int question4Answer)
    {
        _question4Answer = question4Answer;
    }

    public int getHeadacheType()
    {
        return _headacheType;
    }

    public void setHeadacheType(int headacheType)
    {
        _headacheType = headacheType;
    }
}
