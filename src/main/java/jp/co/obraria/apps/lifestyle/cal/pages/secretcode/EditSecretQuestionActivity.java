/*
 * Last step of key number setup: the user picks a secret question from the secretQuestion string
 * array and types an answer, and registration stores code, question index and answer in
 * PreferencesSecretCode. The code and the "fromkeynumber" flag arrive as extras from
 * ConfirmSecretCodeActivity. When the flag is set, the lock is switched on at once and the code is
 * also written to the profile as its secret key. Otherwise the three values are stored as new
 * settings through the setNew methods. The answer is edited through a dialog that is rebuilt each
 * time it is shown.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

public class EditSecretQuestionActivity extends BaseActivity {

    // ダイアログ
    private static final int DIALOG_EDIT_TEXT = 1;

    //情報を保存
    private String _secretCode;
    // 入力された秘密の答え
    private EditText _secretAnswerEdit;

    /**
     * Index into the secretQuestion array; it starts at 0 and is saved as the chosen question on
     * registration.
     */
    private int _selectedQuestion;
    private LayoutInflater inflater;
    private LinearLayout parentLayout;
    private View includeLayout;
    /**
     * Application context, used for the preferences object created at registration.
     */
    private Context _context;

    private boolean isFromKeyNumber = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[EditSecretQuestionActivity#onCreate]");

        setActivityName("EditSecretQuestionActivity");
        super.onCreate(savedInstanceState);

        // 共通のLinearLayoutに、この画面で使用するviewを追加
        parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        parentLayout.setBackgroundColor(Color.WHITE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        includeLayout = inflater.inflate(R.layout.layout_edit_secret_question, null);
        parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        _context = getApplicationContext();

        // init looks up views by id through the activity, which finds them only once the inflated
        // layout is attached, so addView has to come first.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.sendGoogleAnalytics(this, "秘密の質問入力画面");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_EDIT_TEXT builds a dialog here. createDialogEditText stores it in _dialog,
        // which then gets the key listener and is returned.
        super.onCreateDialog(id);

        switch (id) {
        case DIALOG_EDIT_TEXT:
            createDialogEditText();
            break;
        }

        // 戻るボタン無効
        _dialog.setOnKeyListener(onKeyListenerDialogBackBtn);

        return _dialog;
    }

    /**
     * 初期化
     */
    private void init() {
        LogUtils.i("[EditSecretQuestionActivity#init]");

        Intent i = getIntent();

        // 確認用シークレットコード
        _secretCode = i.getStringExtra("secretCode");
        // キーナンバー画面からの場合 true
        isFromKeyNumber = i.getBooleanExtra("fromkeynumber", false);

        // スピナー
        final LinearLayout questionselect = (LinearLayout) findViewById(R.id.Spinner_question);
        // Read once and captured by the click handler, so the dialog's item positions are the same
        // indices setQuestion uses.
        final String[] questionArray = getResources().getStringArray(R.array.secretQuestion);
        questionselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                showQuestionSelectDialog(questionArray);
            }
        });

        // 答え
        _secretAnswerEdit = (EditText) findViewById(R.id.EditText_secretAnswer);

        // 【登録】ボタン
        findViewById(R.id.secret_Button_Enter_Ok).setOnClickListener(registClickListener);
        // 初期化
        _selectedQuestion = 0;
        // 選択されている質問を表示します
        setQuestion();
    }

    /*
     * 選択されている質問を表示します
     */
    private void setQuestion() {
        String[] questionArray = getResources().getStringArray(R.array.secretQuestion);
        TextView questionText = (TextView) findViewById(R.id.Spinner_question_TextView);
        // _selectedQuestion must be a valid index: 0 after init, or a position from the dialog
        // built on the same array.
        questionText.setText(questionArray[_selectedQuestion]);
    }

    /**
     * 質問リストを表示するを表示します
     */
    private void showQuestionSelectDialog(final String[] questionArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(questionArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, for example 2 for the third question, and
                // becomes the saved question index.
                _selectedQuestion = which;
                setQuestion();
            }
        }).show();
    }

    //秘密の答えをタッチするとダイアログを表示
    View.OnTouchListener editTexitOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a press opens the dialog, and isFinishing keeps it from opening on a closing
            // screen. Returning true for every action consumes the touch, so the field itself
            // never takes focus or raises the keyboard.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isFinishing()) {
                    showDialog(DIALOG_EDIT_TEXT);
                }
                break;
            default:
                break;
            }
            return true;
        }
    };

    //質問が選択されたときのリスナ
    AdapterView.OnItemSelectedListener questionSelectedListener =
            new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
        int position, long id) {
            // Stores the adapter position as the question index, the same kind of value the list
            // dialog writes.
            _selectedQuestion = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    //[登録]ボタンのリスナ
    View.OnClickListener registClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //プリファレンスに値を登録
            PreferencesSecretCode _preSecretCode = new PreferencesSecretCode(_context);

            //画面にセットされている秘密の答えを取得
            String answer = String.valueOf(_secretAnswerEdit.getText());

            // 入力値チェック
            ToastUtils toastUtils = new ToastUtils(EditSecretQuestionActivity.this);
            // Failing either CommonUtils check (the length check with a limit of 20, or the
            // spacing check) shows an error toast and returns before anything is saved.
            if (!CommonUtils.isOkTextLength(answer, 20, false)
                    || !CommonUtils.isOkEnterSpace(answer)) {
                toastUtils.setToastMessegge(R.string.profileSecretAnswerErrorMessage);
                toastUtils.show(Toast.LENGTH_SHORT);
                return;
            }

            // 確定メッセージ
            toastUtils.setToastMessegge(R.string.confirmLockInfoMessage);
            toastUtils.show(Toast.LENGTH_SHORT);

            // From the key number screen, the values take effect at once: the lock is turned on
            // and the code, question and answer are saved. The profile's secret key is replaced by
            // the same code.
            if (isFromKeyNumber) {
                _preSecretCode.setKeyNumberLock(true);
                _preSecretCode.setSecretCode(_secretCode);
                _preSecretCode.setSecretQuestion(_selectedQuestion);
                _preSecretCode.setSecretAnswer(answer);
                ProfileDao profiledao = DaoHelper.getProfileDao(EditSecretQuestionActivity.this);
                // The current profile is read, changed only in its secret key, and written back
                // whole.
                Profile profileInfo = profiledao.getProfile();
                profileInfo.setSecretKey(_secretCode);
                profiledao.setProfile(profileInfo);
            } else {
                // 本登録前
                _preSecretCode.setNewSecretCode(_secretCode);
                _preSecretCode.setNewSecretQuestion(_selectedQuestion);
                _preSecretCode.setNewSecretAnswer(answer);
            }

            // セットしてある値をクリアし、＆Activityを破棄
            _secretCode = null;
            _secretAnswerEdit = null;
            inflater = null;
            includeLayout = null;
            parentLayout.removeAllViews();
            finish();
        }
    };

    /**
     * 秘密の答え入力ダイアログ
     */
    private void createDialogEditText() {
        // Built anew each time, because both buttons call removeDialog, which discards the kept
        // dialog so the next showDialog calls onCreateDialog again.
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_edittext);

        // タイトル
        TextView title = (TextView) _dialog.findViewById(R.id.TxtDialogEditText);
        title.setText(R.string.profileSecretAnswerDialogTitle);

        // 入力欄
        final EditText editText = (EditText) _dialog.findViewById(R.id.EditTxtDialogEditText);
        String secretAnswer = String.valueOf(_secretAnswerEdit.getText());
        // Prefills the dialog with the current answer, so editing continues from what is already
        // there.
        editText.setText(secretAnswer);

        // OKボタン押下
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK copies the dialog text into the answer field, which registration later reads.
                _secretAnswerEdit.setText(editText.getText().toString());
                removeDialog(DIALOG_EDIT_TEXT);
            }
        };
        _dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(okListener);

        // Cancelボタン押下
        View.OnClickListener calcelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the dialog without touching the answer field.
                removeDialog(DIALOG_EDIT_TEXT);
            }
        };
        _dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(calcelListener);
    }

    /**
     * 設定画面に戻るイベント
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Activity破棄
            inflater = null;
            includeLayout = null;
            parentLayout.removeAllViews();
            finish();
        }
    };
}
