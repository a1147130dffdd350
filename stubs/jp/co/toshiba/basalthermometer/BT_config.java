// Plain stand-in for the Toshiba basal thermometer SDK's configuration, which no registry serves: it only holds the callback.
package jp.co.toshiba.basalthermometer;

public class BT_config {

    private final BT_eventCbk callback;

    public BT_config(BT_eventCbk callback) {
        this.callback = callback;
    }

    public void setDebugEnable(boolean enable) {
    }
}
