/*
 * Turns the passcode lock kept in PreferencesSecretCode on and off. Pressing the button while the
 * lock is on turns it off. While it is off, pressing it either opens EditSecretCodeActivity to set
 * a code, when none is stored, or turns the lock on. onResume re-reads the lock state and sets the
 * status image and button colour, which also refreshes the screen when the user returns from the
 * code editor.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

/**
 * 暗証番号ロックのオン・オフを切り替えるための画面.
 */
public class KeyNumberFragment extends BaseFragment {

    /**
     * Saved so onCreateView can return the same view instead of inflating again.
     */
    private View rootView;

    private ImageButton keynumberLockBtn = null;
    /**
     * Looked up in onResume rather than onViewCreated; the click handler relies on onResume having
     * run first.
     */
    private ImageView KeyNumberLockInfo;

    private PreferencesSecretCode preSecretCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }

        return inflater.inflate(R.layout.layout_keynumber, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        preSecretCode = new PreferencesSecretCode(getContext());
        keynumberLockBtn = (ImageButton) rootView.findViewById(R.id.ImageButton_KeyNumber);

        keynumberLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preSecretCode.isKeyNumberLock()) {
                    preSecretCode.setKeyNumberLock(false);
                    ToastUtils toast = new ToastUtils(getActivity());
                    toast.setToastMessegge(R.string.resetSecretCodeInfoMessage);
                    toast.show(Toast.LENGTH_SHORT);
                    KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_off);
                    keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_on_list);

                } else {
                    // With no code stored, the editor is opened with the "fromkeynumber" extra and
                    // the lock stays off here. onResume updates the view on return.
                    if (!preSecretCode.isSetkeyNumber()) {
                        Intent i = new Intent(getContext(), EditSecretCodeActivity.class);
                        i.putExtra("fromkeynumber", true);
                        startActivity(i);
                    } else {
                        preSecretCode.setKeyNumberLock(true);
                        ToastUtils toast = new ToastUtils(getActivity());
                        toast.setToastMessegge(R.string.confirmLockInfoMessage);
                        toast.show(Toast.LENGTH_SHORT);
                    }
                    // Refreshes the view only if the lock is now on. When the editor was opened,
                    // the lock is still off and the view is left as it was.
                    if (preSecretCode.isKeyNumberLock()) {
                        KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
                        keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_off_list);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.sendGoogleAnalytics(getContext(), "設定画面");

        // Found here, before first use by the click handler. Both widgets are then set to match
        // the stored lock state.
        KeyNumberLockInfo = (ImageView) rootView.findViewById(R.id.isKeyNumberLock);
        if (preSecretCode.isKeyNumberLock()) {
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_on);
            keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_off_list);
        } else {
            KeyNumberLockInfo.setBackgroundResource(R.drawable.key_number_status_off);
            keynumberLockBtn.setBackgroundResource(R.color.btn_key_number_on_list);
        }
    }
}
