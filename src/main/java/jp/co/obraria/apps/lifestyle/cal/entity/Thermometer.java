/*
 * Public-field holder pairing a long ID and a BatteryLevel with a list of Temperature readings;
 * the ID starts at 0 and the other two start null.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.ArrayList;

public class Thermometer {
    public enum BatteryLevel
    {
        Level0 , Level1 , Level2 , Level3 , Unknown
    }

    public long thermometerID;
    public BatteryLevel batteryLevel;
    public ArrayList<Temperature> temperatures;
}
