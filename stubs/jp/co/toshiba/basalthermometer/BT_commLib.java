// Plain stand-in for the Toshiba basal thermometer Bluetooth SDK, which no registry serves: there is no device,
// so starting finds nothing and no event is ever delivered; stopping and shutting down always succeed.
package jp.co.toshiba.basalthermometer;

public final class BT_commLib {

    private static long deviceId;

    private BT_commLib() {
    }

    public static void startupSys(BT_config btConfig) {
    }

    public static synchronized void setDeviceID(long id) {
        deviceId = id;
    }

    /** The device id last set, 0 when none. */
    public static synchronized long getDeviceID() {
        return deviceId;
    }

    public static void start() {
        // no device: nothing is found and no callback is ever called
    }

    public static void stop() {
    }

    public static void stopSys() {
    }
}
