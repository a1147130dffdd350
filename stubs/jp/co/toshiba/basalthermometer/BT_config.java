// Plain stand-in for the Toshiba basal thermometer SDK's configuration, which no registry serves: it keeps nothing.
package jp.co.toshiba.basalthermometer;

public class BT_config {

    public BT_config(BT_eventCbk callback) {
    }

    public void setDebugEnable(boolean enable) {
    }
}
