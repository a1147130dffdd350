/*
 * Receives basal temperature readings from a device through the BT_commLib library and passes them
 * to a ThermometerListener. start sets up the library once with an event callback, picks the
 * device ID and begins communication. stop halts it, and can shut the library down and restart it.
 * When the callback sees a device whose ID is unknown or different, it records the ID, reports a
 * Thermometer with only that ID, and restarts communication a second later. Otherwise it reports
 * the device's readings, one per calendar day, together with a battery level. Library exceptions
 * go to callbackFailure.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.os.Handler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import jp.co.obraria.apps.lifestyle.cal.entity.Temperature;
import jp.co.obraria.apps.lifestyle.cal.entity.Thermometer;
import jp.co.obraria.apps.lifestyle.cal.listener.ThermometerListener;
import jp.co.toshiba.basalthermometer.BT_commLib;
import jp.co.toshiba.basalthermometer.BT_commLibException;
import jp.co.toshiba.basalthermometer.BT_config;
import jp.co.toshiba.basalthermometer.BT_event;
import jp.co.toshiba.basalthermometer.BT_eventCbk;
import jp.co.toshiba.basalthermometer.BT_temperature;

public class ThermometerManager {
    /**
     * The ID value 0 means no device is known yet. Positive values are treated as real device IDs.
     */
    public final static long emptyThermometerID = 0;
    private ThermometerListener mCallbackInstance;
    private Handler handler;
    long thermometerID = emptyThermometerID;
    private boolean initialized = false;

    public ThermometerManager(ThermometerListener mCallbackInstance) {
        this.mCallbackInstance = mCallbackInstance;
        // Handler() binds to the Looper of the constructing thread. The delayed stop and the
        // asynchronous shutdown run on that thread, so this object must be built on a thread with
        // a Looper.
        handler = new Handler();
    }

    /**
     * 計測開始.
     */
    public void start(long thermometerID, final boolean debuggable) {

        try {
            // The library is set up only once per start/stop cycle. initialized is cleared only
            // after stopSys succeeds in stop's posted task.
            if (!initialized) {
                final BT_config config = new BT_config(new BT_eventCbk() {
                    @Override
                    public void cbkFunc(BT_event aBtEvent) {
                        // 体温データ取得イベント
                        if (aBtEvent.getType() == 1) {
                            // Only events of type 1 with a successful result are handled. Every
                            // other event is ignored.
                            if (aBtEvent.getResult()) {
                                try {
                                    Thermometer thermometer = new Thermometer();
                                    long _thermometerID = aBtEvent.getDeviceID();

                                    // The first event from a device only records and reports its
                                    // ID. A restart follows so that communication continues bound
                                    // to that ID.
                                    if (ThermometerManager.this.thermometerID == emptyThermometerID) {
                                        ThermometerManager.this.thermometerID = _thermometerID;
                                        thermometer.thermometerID = _thermometerID;
                                        mCallbackInstance.callbackSuccess(thermometer);

                                        // wait 1 second
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The restart calls start with ID 0, so the ID just
                                                // stored in the field is kept and passed to
                                                // setDeviceID.
                                                stop(true, debuggable);
                                            }
                                        }, 1000);

                                        return;
                                    } else if (ThermometerManager.this.thermometerID != _thermometerID) {
                                        // 体温計IDが違う場合 再取得
                                        ThermometerManager.this.thermometerID = _thermometerID;
                                        // When a different device answers, its ID replaces the
                                        // stored one, and the same ID-only report and restart
                                        // follow.
                                        thermometer.thermometerID = _thermometerID;
                                        mCallbackInstance.callbackSuccess(thermometer);

                                        // wait 1 second
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                stop(true, debuggable);
                                            }
                                        }, 1000);
                                        return;
                                    }

                                    // set ID
                                    thermometer.thermometerID = _thermometerID;

                                    // set temperatures
                                    BT_temperature temperatures[] = aBtEvent.getTempData();
                                    thermometer.temperatures = new ArrayList<Temperature>();

                                    short i_year = 0;
                                    byte i_mon = 0, i_day = 0;
                                    // A reading is skipped when its year, month and day equal
                                    // those of the last kept reading. Each run of same-day
                                    // readings therefore keeps only its first entry. The zeroed
                                    // start values let the first reading through.
                                    for (int i = 0; i < temperatures.length; i++) {
                                        short d_year = temperatures[i].getYear();
                                        byte d_month = temperatures[i].getMonth();
                                        byte d_date = temperatures[i].getDay();
                                        if (i_year == d_year && i_mon == d_month && i_day == d_date) continue;
                                        i_year = d_year;
                                        i_mon = d_month;
                                        i_day = d_date;
                                        Temperature temperature = new Temperature();
                                        // temperatureID is the index in the raw device array, so
                                        // IDs can have gaps where readings were skipped.
                                        temperature.temperatureID = i;
                                        // Going through Float.toString takes the float's shortest
                                        // decimal text rather than its binary expansion. Rounding
                                        // half-up to 2 places then gives, for example, 36.455 as
                                        // 36.46.
                                        temperature.temperature = new BigDecimal(Float.toString(temperatures[i].getTemperature())).setScale(2, BigDecimal.ROUND_HALF_UP);
                                        // The device month is reduced by one because
                                        // GregorianCalendar months are zero-based.
                                        temperature.calendar = new GregorianCalendar(d_year, d_month - 1, d_date, temperatures[i].getHour(), temperatures[i].getMinute(), temperatures[i].getSecond());
                                        thermometer.temperatures.add(temperature);
                                    }


                                    // set battery level
                                    switch (aBtEvent.getBatteryLevel()) {
                                        // Device battery codes 1 to 4 map to Level0 to Level3. Any
                                        // other code becomes Unknown.
                                        case 1:
                                            thermometer.batteryLevel = Thermometer.BatteryLevel.Level0;
                                            break;

                                        case 2:
                                            thermometer.batteryLevel = Thermometer.BatteryLevel.Level1;
                                            break;

                                        case 3:
                                            thermometer.batteryLevel = Thermometer.BatteryLevel.Level2;
                                            break;

                                        case 4:
                                            thermometer.batteryLevel = Thermometer.BatteryLevel.Level3;
                                            break;

                                        default:
                                            thermometer.batteryLevel = Thermometer.BatteryLevel.Unknown;
                                            break;
                                    }

                                    mCallbackInstance.callbackSuccess(thermometer);
                                } catch (BT_commLibException e1) {
                                    e1.printStackTrace();
                                    // The exception's status and message go to the listener along
                                    // with the exception itself.
                                    mCallbackInstance.callbackFailure(e1.getStatus(), e1.getMessage(), e1);
                                }
                            }
                        }
                    }
                });

                config.setDebugEnable(debuggable);
                BT_commLib.startupSys(config);
                // The flag is set only after startupSys returns. If that throws, the next start
                // tries the setup again.
                initialized = true;
            }

            // A positive ID argument overrides the stored one. Passing 0 keeps whatever ID was
            // stored before.
            if (thermometerID > emptyThermometerID) {
                this.thermometerID = thermometerID;
            }

            // set device ID
            if (ThermometerManager.this.thermometerID > emptyThermometerID) {
                BT_commLib.setDeviceID(this.thermometerID);
            } else {
                try {
                    // With no known ID, the library is asked for one.
                    this.thermometerID = BT_commLib.getDeviceID();
                } catch (BT_commLibException e1) {
                    // Status 5 from getDeviceID is tolerated: the ID stays empty and communication
                    // still starts. Any other status goes to the outer catch and then to
                    // callbackFailure.
                    if (e1.getStatus() != 5) {
                        throw e1;
                    }
                }
            }

            // start comminicate
            BT_commLib.start();
        } catch (BT_commLibException e) {
            e.printStackTrace();
            mCallbackInstance.callbackFailure(e.getStatus(), e.getMessage(), e);
        }
    }

    /**
     * 計測終了.
     */
    public void stop() {
        stop(false, false);
    }

    /**
     * 計測終了.
     */
    public void stop(final boolean autoRestart, final boolean debuggable) {
        // stop immediate
        try {
            // Communication is stopped at once on the calling thread. If this fails, the listener
            // is told and the shutdown below still goes ahead.
            BT_commLib.stop();
        } catch (BT_commLibException e) {
            e.printStackTrace();
            mCallbackInstance.callbackFailure(e.getStatus(), e.getMessage(), e);
        }

        // stop async
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // stopSys runs later on the Handler's thread, not inside the current call
                    // stack.
                    BT_commLib.stopSys();
                    initialized = false;
                    if (autoRestart) {
                        // The restart happens only after stopSys succeeds and initialized is
                        // cleared, so start runs the full setup again with the stored device ID.
                        start(0, debuggable);
                    }
                } catch (BT_commLibException e) {
                    e.printStackTrace();
                    mCallbackInstance.callbackFailure(e.getStatus(), e.getMessage(), e);
                }
            }
        });
    }
}
