/*
 * Shows whether key number lock is on and lets the user turn it on or off, with the state kept in
 * PreferencesSecretCode. Turning it on when no key number exists yet starts the setup chain at
 * EditSecretCodeActivity with "fromkeynumber" set. The question step at the end of that chain
 * switches the lock on itself. The status image and the toggle button are kept in step: a locked
 * state shows the "on" status with the button offering "off", and the reverse. onResume re-reads
 * the preference so that a lock set during setup shows on return.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

public class KeyNumberActivity extends BaseActivity {

    private LayoutInflater inflater;
    private LinearLayout parentLayout;
    private View includeLayout;
    private ImageButton keynumberLockBtn = null;
    private ImageView KeyNumberLockInfo;
    private PreferencesSecretCode preSecretCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[KeyNumberActivity#onCreate]");

        setActivityName("KeyNumberActivity");
        super.onCreate(savedInstanceState);

        // The screen's layout is inflated and placed inside the shared container from BaseActivity
        // before its views are looked up by id.
        parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        includeLayout = inflater.inflate(R.layout.layout_keynumber, null);
        parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // 選択されている情報を表示

        ((ImageButton) findViewById(R.id.ImageButton_GlobalNaviConf)).setBackgroundResource(R.drawable.global_navi_icon_conf_act);
        //プリファレンス
        preSecretCode = new PreferencesSecretCode(this);

        keynumberLockBtn = (ImageButton) findViewById(R.id.ImageButton_KeyNumber);
        keynumberLockBtn.setOnClickListener(onClickListenerkeynumberLockBtn);

        KeyNumberLockInfo = (ImageView) findViewById(R.id.isKeyNumberLock);
        // The button shows the opposite of the current state, since pressing it switches to that
        // state.
        if (preSecretCode.isKeyNumberLock()) {
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
            keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_off_list);
        } else {
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_off);
            keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_on_list);
        }
    }

    @Override
    public void onResume() {
        LogUtils.i("[KeyNumberActivity#onResume]");
        super.onResume();

        // Only the locked look is applied here. After setup ends and the question step has turned
        // the lock on, returning to this screen updates the display.
        if (preSecretCode.isKeyNumberLock()) {
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
            keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_off_list);
        }
        CommonUtils.sendGoogleAnalytics(this, "キーナンバーロック設定画面");
    }

    // ロックのオン／オフ切替ボタン
    View.OnClickListener onClickListenerkeynumberLockBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When unlocked with no key number saved, setup is started by explicit package and
            // class name, so these strings must follow any rename of EditSecretCodeActivity or its
            // package.
            if (!preSecretCode.isKeyNumberLock()) {
                if (!preSecretCode.isSetkeyNumber()) {
                    Intent intent = new Intent();
                    intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                            "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity");
                    intent.putExtra("fromkeynumber", true);
                    startActivity(intent);
                } else {
                    // A key number already exists, so the lock is turned on directly without
                    // asking for it again.
                    preSecretCode.setKeyNumberLock(true);
                    ToastUtils mToastUtils = new ToastUtils(KeyNumberActivity.this);
                    mToastUtils.setToastMessegge(R.string.confirmLockInfoMessage);
                    mToastUtils.show(Toast.LENGTH_SHORT);
                }
                // Re-read after the branch: when setup was just launched the lock is still off, so
                // the display is left for onResume to update.
                if (preSecretCode.isKeyNumberLock()) {
                    KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
                    keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_off_list);
                }
            } else {
                // Switches the lock off, shows the reset message and puts the status and button
                // back to the unlocked look.
                preSecretCode.setKeyNumberLock(false);
                ToastUtils mToastUtils = new ToastUtils(KeyNumberActivity.this);
                mToastUtils.setToastMessegge(R.string.resetSecretCodeInfoMessage);
                mToastUtils.show(Toast.LENGTH_SHORT);
                KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_off);
                keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_on_list);
            }

        }
    };

    // ロック設定ボタン（キーナンバー未設定なら設定画面へ）
    View.OnClickListener onClickListenerkeynumberLockOkBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same lock-on logic as the toggle's unlocked branch, but only the status image is
            // updated here.
            if (!preSecretCode.isSetkeyNumber()) {
                Intent intent = new Intent();
                intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                        "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity");
                intent.putExtra("fromkeynumber", true);
                startActivity(intent);
            } else {
                preSecretCode.setKeyNumberLock(true);
                ToastUtils mToastUtils = new ToastUtils(KeyNumberActivity.this);
                mToastUtils.setToastMessegge(R.string.confirmLockInfoMessage);
                mToastUtils.show(Toast.LENGTH_SHORT);
            }
            if (preSecretCode.isKeyNumberLock()) {
                KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
            }

        }
    };

    // キャンセルボタン
    View.OnClickListener onClickListenerkeynumberLockOffBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches the lock off and shows the unlocked status; the toggle button's background
            // is left as it is.
            preSecretCode.setKeyNumberLock(false);
            ToastUtils mToastUtils = new ToastUtils(KeyNumberActivity.this);
            mToastUtils.setToastMessegge(R.string.resetSecretCodeInfoMessage);
            mToastUtils.show(Toast.LENGTH_SHORT);
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_off);
        }
    };

}
