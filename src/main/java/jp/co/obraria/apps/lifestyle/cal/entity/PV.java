/*
 * Per-date counters for page views and action counts, stored as plain ints next to an identity and
 * a Calendar. Every counter starts at zero and each setter overwrites the value, so a caller that
 * counts something must read it, add and set it back. toString lists the date followed by all nine
 * counters.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;

public class PV implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Counters are ints with no overflow or negative check; whatever is set is stored as is.
     */
    private int appStartPV = 0;
    private int monthlyCalPV = 0;
    private int dailyCalPV = 0;
    private int healthPV = 0;
    private int healthTemperatureActCnt = 0;
    private int healthWeightActCnt = 0;
    private int graphPV = 0;
    private int graphTemperatureActCnt = 0;
    private int graphWeightActCnt = 0;
    private Calendar date;
    /**
     * Set to -1 by the one-argument constructor, the same default ScheduledEntity uses.
     */
    private long identity;

    public PV(Calendar date)
    {
        this(date, -1);
    }

    public PV(Calendar date, long identity)
    {
        // Cloned so later changes to the caller's Calendar do not move this record's date; a null
        // date throws NullPointerException here.
        this.date = (Calendar) date.clone();
        this.identity = identity;
    }

    public int getAppStartPV()
    {
        return appStartPV;
    }

    public void setAppStartPV(int appStartPV)
    {
        this.appStartPV = appStartPV;
    }

    public int getMonthlyCalPV()
    {
        return monthlyCalPV;
    }

    public void setMonthlyCalPV(int monthlyCalPV)
    {
        this.monthlyCalPV = monthlyCalPV;
    }

    public int getDailyCalPV()
    {
        return dailyCalPV;
    }

    public void setDailyCalPV(int dailyCalPV)
    {
        this.dailyCalPV = dailyCalPV;
    }

    public int getHealthPV()
    {
        return healthPV;
    }

    public void setHealthPV(int healthPV)
    {
        this.healthPV = healthPV;
    }

    public int getHealthTemperatureActCnt()
    {
        return healthTemperatureActCnt;
    }

    public void setHealthTemperatureActCnt(int healthTemperatureActCnt)
    {
        this.healthTemperatureActCnt = healthTemperatureActCnt;
    }

    public int getHealthWeightActCnt()
    {
        return healthWeightActCnt;
    }

    public void setHealthWeightActCnt(int healthWeightActCnt)
    {
        this.healthWeightActCnt = healthWeightActCnt;
    }

    public int getGraphPV()
    {
        return graphPV;
    }

    public void setGraphPV(int graphPV)
    {
        this.graphPV = graphPV;
    }

    public int getGraphTemperatureActCnt()
    {
        return graphTemperatureActCnt;
    }

    public void setGraphTemperatureActCnt(int graphTemperatureActCnt)
    {
        this.graphTemperatureActCnt = graphTemperatureActCnt;
    }

    public int getGraphWeightActCnt()
    {
        return graphWeightActCnt;
    }

    public void setGraphWeightActCnt(int graphWeightActCnt)
    {
        this.graphWeightActCnt = graphWeightActCnt;
    }

    public long getIdentity()
    {
        return identity;
    }

    public void setIdentity(long identity)
    {
        this.identity = identity;
    }

    public Calendar getDate()
    {
        // Returns the held Calendar itself, so changes made through it alter this record.
        return date;
    }

    public void setDate(Calendar date)
    {
        // Unlike the constructor, stores the reference without cloning, so the caller and this
        // record then share one Calendar; a null stored here makes toString throw
        // NullPointerException at date.getTime().
        this.date = date;
    }

    @Override
    public String toString() {

        // Starts with Object's class name and hash code, since the superclass is Object.
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        // Date.toString renders the moment in the default time zone.
        b.append("date = " ).append( this.date.getTime() ).append( "," );
        b.append("appStartPV = " ).append( this.appStartPV ).append( "," );
        b.append("monthlyCalPV = " ).append( this.monthlyCalPV ).append( "," );
        b.append("dailyCalPV = " ).append( this.dailyCalPV ).append( "," );
        b.append("healthPV = " ).append( this.healthPV ).append( "," );
        b.append("healthTemperatureActCnt = " ).append( this.healthTemperatureActCnt ).append( "," );
        b.append("healthWeightActCnt = " ).append( this.healthWeightActCnt ).append( "," );
        b.append("graphPV = " ).append( this.graphPV ).append( "," );
        b.append("graphTemperatureActCnt = " ).append( this.graphTemperatureActCnt ).append( "," );
        b.append("graphWeightActCnt = " ).append( this.graphWeightActCnt );
        b.append("]");

        return b.toString();
    }

}
