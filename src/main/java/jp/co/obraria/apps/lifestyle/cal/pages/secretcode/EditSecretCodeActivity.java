/*
 * First entry of a four-digit key number on a keypad whose buttons and code string come from
 * SecretCodeActivity. Each digit press goes through setSecretCode, which appends to _secretCode
 * and then calls setCodeOnView to show that digit's image in the slot matching the new length. OK
 * with four digits passes the code and the "fromkeynumber" flag to ConfirmSecretCodeActivity and
 * finishes; a shorter entry shows an error and clears. ConfirmSecretCodeActivity extends this
 * class and reuses both the keypad drawing and onResume.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class EditSecretCodeActivity extends SecretCodeActivity {

    /**
     * Set true only by the confirmation subclass, which does so before calling up into onResume;
     * read there to choose the analytics screen name.
     */
    protected boolean isChild = false;
    protected boolean isFromKeyNumber = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[EditSecretCodeActivity#onCreate]");
        setActivityName("EditSecretCodeActivity");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the subclass sets isChild first, the confirmation screen is counted as its own
        // page rather than as this one.
        if (isChild) {
            CommonUtils.sendGoogleAnalytics(this, "キーナンバー設定入力確認画面");
        } else {
            CommonUtils.sendGoogleAnalytics(this, "キーナンバー設定画面");
        }
    }

    /*
     * 初期化
     */
    @Override
    protected void init() {

        LogUtils.i("[EditSecretCodeActivity#init]");

        super.init();

        Intent i = getIntent();
        // キーナンバー画面からきた場合 true
        isFromKeyNumber = i.getBooleanExtra("fromkeynumber", false);

        // 【OK】ボタン
        ((ImageButton) findViewById(R.id.secret_Button_Ok)).setOnClickListener(okClickListener);
        // 【次へ】を非表示にする
        ((TextView) findViewById(R.id.go_to_Question)).setVisibility(View.INVISIBLE);
    }

    /**
     * シークレットコードセットです。
     */
    @Override
    protected void setSecretCode(int num) {

        LogUtils.i("[EditSecretCodeActivity#setSecretCode]");

        // Caps the code at four digits; extra presses are ignored.
        if (_secretCode.length() < 4) {
            _secretCode = _secretCode + String.valueOf(num);
            // Drawing only when a digit was accepted keeps the four indicators matching the
            // string.
            setCodeOnView(num);
        }

    }

    @Override
    protected void setCodeOnView(int num) {

        LogUtils.i("[EditSecretCodeActivity#setCodeOnView]");

        //選択された番号をイメージに変換します。
        int imageId;
        // Digits 1 to 9 each get their own image; any other value falls through to the 00 image.
        if (num == 1) {
            imageId = R.drawable.btn_keynumber_01;
        } else if (num == 2) {
            imageId = R.drawable.btn_keynumber_02;
        } else if (num == 3) {
            imageId = R.drawable.btn_keynumber_03;
        } else if (num == 4) {
            imageId = R.drawable.btn_keynumber_04;
        } else if (num == 5) {
            imageId = R.drawable.btn_keynumber_05;
        } else if (num == 6) {
            imageId = R.drawable.btn_keynumber_06;
        } else if (num == 7) {
            imageId = R.drawable.btn_keynumber_07;
        } else if (num == 8) {
            imageId = R.drawable.btn_keynumber_08;
        } else if (num == 9) {
            imageId = R.drawable.btn_keynumber_09;
        } else // 0
        {
            imageId = R.drawable.btn_keynumber_00;
        }

        // Runs after the digit is appended, so the length names the slot just filled. For example,
        // pressing 3 then 7 gives "37", length 2, and the second indicator shows btn_keynumber_07.
        // At length 0 or above 4, no slot changes.
        if (_secretCode.length() == 1) {
            _selectNum1.setVisibility(View.VISIBLE);
            _selectNum1.setBackgroundResource(imageId);
        } else if (_secretCode.length() == 2) {
            _selectNum2.setVisibility(View.VISIBLE);
            _selectNum2.setBackgroundResource(imageId);
        } else if (_secretCode.length() == 3) {
            _selectNum3.setVisibility(View.VISIBLE);
            _selectNum3.setBackgroundResource(imageId);
        } else if (_secretCode.length() == 4) {
            _selectNum4.setVisibility(View.VISIBLE);
            _selectNum4.setBackgroundResource(imageId);
        }
    }

    // 【OK】ボタン
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View pView) {
            // シークレットコード（キーナンバー）の桁数をチェック。
            if (_secretCode.length() == 4) {
                // Finishing removes this screen from the back stack, so Back from the confirmation
                // screen does not return to this keypad.
                Intent intent = new Intent(EditSecretCodeActivity.this, ConfirmSecretCodeActivity.class);
                // 入力値
                intent.putExtra("secretCode", _secretCode);
                // キーナンバー画面からの場合 true
                intent.putExtra("fromkeynumber", isFromKeyNumber);

                startActivity(intent);
                finish();
            } else {
                // Any shorter entry, including an empty one, shows the digit-count error. It also
                // resets the code and indicators so entry starts again from the first slot.
                textView_error_anounce.setText(R.string.secretCodeDigitErrMessage);

                /*毎回くりかえすのして貰う*/
                _secretCode = "";
                _selectNum1.setVisibility(View.INVISIBLE);
                _selectNum2.setVisibility(View.INVISIBLE);
                _selectNum3.setVisibility(View.INVISIBLE);
                _selectNum4.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 戻るボタンのみ処理し、他のキーは消費します。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed on through onKeyDownSuper. Every key, Back included, returns true, so
        // other keys never reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownSuper(keyCode, event);
        }

        return true;
    }
}
