/*
 * Sets up a full-screen window with no title bar whose only content is a centered CameraView. That
 * view does the capture and finishes this activity itself; the activity also reports its screen
 * label on each resume.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class CameraActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[CameraActivity#onCreate]");
        super.onCreate(savedInstanceState);

        // カメラビューをフルスクリーン表示
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // カメラ呼び出し
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);
        layout.setGravity(Gravity.CENTER);
        CameraView mSampleView = new CameraView(this);
        layout.addView(mSampleView);
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.sendGoogleAnalytics(this, "カメラ");
    }

}
