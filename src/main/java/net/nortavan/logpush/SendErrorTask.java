/*
 * Posts an error message as JSON to a fixed error URL, together with the OS version, the device
 * name and memory totals for the current process.
 */
package net.nortavan.logpush;

import android.os.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

final class SendErrorTask extends PostJsonTask {
    public static final String ERROR_URL = URLConstant.LOGPUSH_ERROR_URL;
    private static final String TAG = SendErrorTask.class.getSimpleName();
    private final String error;

    SendErrorTask(String error) {
        this.error = error;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null error leaves "error" out of
        // the body.
        json.put("error", error);
        json.put("os", "Android");
        json.put("osVersion", DeviceInfo.getOsVersion());
        json.put("name", DeviceInfo.getDeviceName());

        // Fields come from a Debug.MemoryInfo filled for the current process.
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo reports these totals in kilobytes.
        json.put("totalMemory", memoryInfo.getTotalPss());
        json.put("usedMemory", memoryInfo.getTotalPrivateDirty());
        json.put("maxMemory", memoryInfo.getTotalSharedDirty());
        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        // Built from the constant on each call; a malformed constant surfaces here as
        // MalformedURLException.
        return new URL(ERROR_URL);
    }

    public String getName() {
        return TAG;
    }
}
