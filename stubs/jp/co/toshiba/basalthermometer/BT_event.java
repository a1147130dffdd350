// Plain stand-in for the Toshiba basal thermometer SDK's event, which no registry serves; with no device none is ever made.
package jp.co.toshiba.basalthermometer;

public class BT_event {

    public int getType() {
        return 0;
    }

    public boolean getResult() {
        return false;
    }

    public long getDeviceID() {
        return 0L;
    }

    public BT_temperature[] getTempData() {
        return new BT_temperature[0];
    }

    public int getBatteryLevel() {
        return 0;
    }
}
