/*
 * Second entry of a four-digit key number. It reuses the parent's keypad and digit indicators, but
 * its OK action compares the entry with the code passed in the "secretCode" extra. A match
 * forwards that code and the "fromkeynumber" flag to EditSecretQuestionActivity and closes this
 * screen. A mismatch shows an error and clears the entry so the user starts over. The onResume
 * override sets isChild before calling up, so the parent reports this screen under its
 * confirmation name.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class ConfirmSecretCodeActivity extends EditSecretCodeActivity {

    private boolean isFromKeyNumber = false;
    private String _targetSecretCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[ConfirmSecretCodeActivity#onCreate]");
        super.onCreate(savedInstanceState);
    }

    /*
     * 初期化
     */
    @Override
    protected void init() {
        // The parent's init runs first because it attaches its own OK listener. The listener set
        // below replaces it on the same button; in the reverse order, OK would open another
        // confirmation screen instead of the question step.
        super.init();

        Intent i = getIntent();
        // 確認用シークレットコード
        _targetSecretCode = i.getStringExtra("secretCode");
        // キーナンバー画面からの場合 true
        isFromKeyNumber = i.getBooleanExtra("fromkeynumber", false);

        ((ImageButton) findViewById(R.id.secret_Button_Ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // 入力値をチェック
                chkConfirmNum();
            }
        });

        // クリアボタンの処理
        ((ImageButton) findViewById(R.id.secret_Button_Clear)).setOnClickListener(clearClickListener);

        // 【次へ】を非表示
        ((TextView) findViewById(R.id.go_to_Question)).setVisibility(View.INVISIBLE);
        // 「確認のため、もう一度キーナンバー設定を入力してください」を表示
        ((TextView) findViewById(R.id.TextView_anounce)).setText(R.string.keyNumberConfirmAnounce);
    }

    /**
     * シークレットコードセットです。
     */
    @Override
    protected void setSecretCode(int num) {

        // Appends only while fewer than four digits are held, so a fifth press leaves the code
        // unchanged.
        if (_secretCode.length() < 4) {
            _secretCode = _secretCode + String.valueOf(num);
        }

        setCodeOnView(num);
    }

    /**
     * 4文字入力されたらチェック
     */
    private void chkConfirmNum() {
        // With fewer than four digits, OK does nothing and shows no message. A full entry must
        // match exactly: "1234" against "1234" goes on, while "1243" is rejected.
        if (_secretCode.length() == 4) {
            if (_secretCode.equals(_targetSecretCode)) {
                /** 正しく入力されている場合、EditSecretQuestionActivityを呼び起こす*/
                Intent intent = new Intent(this, EditSecretQuestionActivity.class);
                /** 入力値 */
                intent.putExtra("secretCode", _targetSecretCode);
                intent.putExtra("fromkeynumber", isFromKeyNumber);
                startActivity(intent);
                finish();
            } else {
                /*毎回くりかえすのして貰う*/
                textView_error_anounce.setText(R.string.secretCodeEnterErrMessage);
                // Emptying the code and hiding all four indicators returns the keypad to its
                // first-digit state, so the next press fills slot one again.
                _secretCode = "";
                _selectNum1.setVisibility(View.INVISIBLE);
                _selectNum2.setVisibility(View.INVISIBLE);
                _selectNum3.setVisibility(View.INVISIBLE);
                _selectNum4.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i("[ConfirmSecretCodeActivity#onRestoreInstanceState]");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.i("[ConfirmSecretCodeActivity#onSaveInstanceState]");
        super.onSaveInstanceState(outState);
    }

    /**
     * 画面復帰時
     */
    @Override
    public void onStart() {
        LogUtils.i("[ConfirmSecretCodeActivity#onStart]");
        super.onStart();
    }

    /**
     * 画面復帰時
     */
    @Override
    public void onRestart() {
        LogUtils.i("[ConfirmSecretCodeActivity#onRestart]");
        super.onRestart();
    }

    /**
     * 画面表示時。
     */
    @Override
    public void onResume() {
        LogUtils.i("[ConfirmSecretCodeActivity#onResume]");
        // Set before super.onResume because the parent reads isChild there to pick the analytics
        // screen name.
        isChild = true;
        super.onResume();
    }

    /**
     * 画面が隠れる時。
     */
    @Override
    public void onPause() {
        LogUtils.i("[ConfirmSecretCodeActivity#onPause]");
        super.onPause();
    }

    /**
     * 画面が見えなくなる時。
     */
    @Override
    public void onStop() {
        LogUtils.i("[ConfirmSecretCodeActivity#onStop]");
        super.onStop();
    }

    /**
     * 画面が破棄される時
     */
    @Override
    public void onDestroy() {
        LogUtils.i("[ConfirmSecretCodeActivity#onDestroy]");
        super.onDestroy();
    }
}
