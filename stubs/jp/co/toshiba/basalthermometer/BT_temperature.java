// Plain stand-in for the Toshiba basal thermometer SDK's reading, which no registry serves; with no device none is ever made.
package jp.co.toshiba.basalthermometer;

public class BT_temperature {

    public short getYear() {
        return 0;
    }

    public byte getMonth() {
        return 0;
    }

    public byte getDay() {
        return 0;
    }

    public byte getHour() {
        return 0;
    }

    public byte getMinute() {
        return 0;
    }

    public byte getSecond() {
        return 0;
    }

    public float getTemperature() {
        return 0f;
    }
}
