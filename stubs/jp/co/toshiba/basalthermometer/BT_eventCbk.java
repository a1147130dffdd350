// Plain stand-in for the Toshiba basal thermometer SDK's event callback, which no registry serves; with no device it is never called.
package jp.co.toshiba.basalthermometer;

public interface BT_eventCbk {

    void cbkFunc(BT_event event);
}
