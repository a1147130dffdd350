/*
 * Mutable holder with three public fields, an int ID, a Calendar and a BigDecimal reading, and no
 * accessors or checks.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.math.BigDecimal;
import java.util.Calendar;

public class Temperature {
    public int temperatureID;
    public Calendar calendar;
    public BigDecimal temperature;
}
