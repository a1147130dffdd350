// Plain stand-in for the Toshiba basal thermometer SDK's error, which no registry serves; nothing here throws it.
package jp.co.toshiba.basalthermometer;

public class BT_commLibException extends RuntimeException {

    public int getStatus() {
        return 0;
    }
}
