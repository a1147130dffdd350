/*
 * Shows a centered custom toast. setToastMessegge inflates layout_toast and fills its
 * toast_message text, and show wraps that view in a Toast, so show must follow a set call.
 */
package jp.co.obraria.apps.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;

public class ToastUtils {

    private Activity _activity;
    private View _vToast;

    public ToastUtils(Activity activity){
        this._activity = activity;
    }

    /**
     * Each call inflates a fresh view and replaces any earlier one; resID must name a string
     * resource.
     */
    public void setToastMessegge(int resID){
        _vToast = _activity.getLayoutInflater().inflate(R.layout.layout_toast, null);
        TextView toastMessage = (TextView) _vToast.findViewById(R.id.toast_message);
        toastMessage.setText(resID);
    }

    public void setToastMessegge(String message){
        _vToast = _activity.getLayoutInflater().inflate(R.layout.layout_toast, null);
        TextView toastMessage = (TextView) _vToast.findViewById(R.id.toast_message);
        toastMessage.setText(message);
    }

    /**
     * showLength goes straight to setDuration, e.g. Toast.LENGTH_SHORT.
     */
    public void show(int showLength){

        Toast toast = new Toast(_activity);
        toast.setDuration(showLength);
        toast.setView(_vToast);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

}
