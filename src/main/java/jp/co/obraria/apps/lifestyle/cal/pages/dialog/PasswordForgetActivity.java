/*
 * Walks a user through a password reset on a sequence of ViewFlipper pages: enter an email, answer
 * a secret question, confirm the answer, then finish. The email OK handler validates the address
 * with checkEmail and posts it with AsyncHttpPostSecretQuestionData. postExecute parses the reply,
 * stores the question index and the expected answer, and slides to the question page. The confirm
 * handler compares the typed answer with the stored one and then posts AsyncHttpPostSendMail,
 * whose reply also arrives in postExecute. Every error path first writes mErrMsg and then calls
 * createDialogCommon, which shows that text.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostSecretQuestionData;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostSendMail;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both task callback interfaces, so the single preExecute, postExecute and cancel below
 * receive the results of either request.
 */
public class PasswordForgetActivity extends BaseActivity implements AsyncHttpPostSecretQuestionData.AsyncTaskCallback, AsyncHttpPostSendMail.AsyncTaskCallback{
	public ViewFlipper flipper;
	public EditText passwordResetIdEditText;
    /**
     * Answer typed on the question page. The confirm button compares it with mPasswordAnswer.
     */
    public String inputAnswerText = "";
    /**
     * Text that createDialogCommon shows. Set it before every call, because the dialog displays
     * whatever it currently holds.
     */
    public String mErrMsg = "";
    /**
     * Index into R.array.secretQuestion. The value 99 means no usable question was returned.
     */
    public int mPasswordQuestion = 99;
    /**
     * Expected answer taken from the server reply. It stays empty until postExecute accepts a
     * question.
     */
    public String mPasswordAnswer = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[GcalGuideActivity#onCreate]");
        setActivityName("GcalGuideActivity");
        super.onCreate(savedInstanceState);

        // Hides the ad area and fills the activity container with the password-reset layout.
        LinearLayout ll_ad = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
        ll_ad.setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_password_forget, null);
        ll.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Looked up after inflation. The click handlers, postExecute and onKeyDown all read these
        // fields.
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        passwordResetIdEditText = (EditText) findViewById(R.id.PasswordResetIdEditText);

        setViewClickListener();
    }

    /**
     * 各ボタンのタップ時処理
     */
    public void setViewClickListener() {

    	//ID OKボタン
        ImageButton ibtnIdOk = (ImageButton) findViewById(R.id.ImageButton_PasswordReset_OK);
        ibtnIdOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// パスワード リセット
                mErrMsg = checkEmail();
                if ("".equals(mErrMsg)) {
                	// The activity is passed as both context and callback, so the reply comes back
                	// to postExecute. On Honeycomb and later, executeOnExecutor runs the request
                	// in the thread pool rather than on the serial default executor.
                	AsyncHttpPostSecretQuestionData apc = new AsyncHttpPostSecretQuestionData(PasswordForgetActivity.this, PasswordForgetActivity.this, PasswordForgetActivity.this);
                	apc.setMail(passwordResetIdEditText.getText().toString());
    	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    	        		apc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	        	}else{
    	        		apc.execute();
    	        	}
                } else {
                    createDialogCommon();
                }
            }
        });

    	//質問 OKボタン
        ImageButton ibtnSecreytOk = (ImageButton) findViewById(R.id.ImageButton_PasswordResetSecret_OK);
        ibtnSecreytOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText eText_PasswordResetAnswer = (EditText) findViewById(R.id.PasswordResetAnswerEditText);
                inputAnswerText = eText_PasswordResetAnswer.getText().toString();
                // An empty answer stops here with an error. Otherwise the answer is echoed on the
                // confirm page before the flipper slides to it.
                if (!CommonUtils.isEmptyStr(inputAnswerText))
                {
                	TextView tv = (TextView) findViewById(R.id.PasswordResetSendSecretAnswer);
                	tv.setText(inputAnswerText);
                	// アニメーションの設定
                	flipper.setInAnimation(AnimationUtils.loadAnimation(PasswordForgetActivity.this, R.anim.right_in));
                	flipper.setOutAnimation(AnimationUtils.loadAnimation(PasswordForgetActivity.this, R.anim.left_out));
                	flipper.showNext();
                } else {
                	mErrMsg = getString(R.string.password_reset_secret_messeage_empty_error);
                	createDialogCommon();
                }
            }
        });

    	//確認 OKボタン
        ImageButton ibtnConfirmOk = (ImageButton) findViewById(R.id.ImageButton_PasswordResetSecret_Confirm_OK);
        ibtnConfirmOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//mPasswordAnswerとinputAnswerTextを比べる
            	if (mPasswordAnswer.equals(inputAnswerText))
            	{
                	// リセットメール送信
                	AsyncHttpPostSendMail apc = new AsyncHttpPostSendMail(PasswordForgetActivity.this, PasswordForgetActivity.this, PasswordForgetActivity.this);
                	// Reads the address still in the first page's field, not a value saved when
                	// the question was fetched.
                	apc.setMailAddress(passwordResetIdEditText.getText().toString());
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                		apc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                	}else{
                		apc.execute();
                	}
            	}
            	else
            	{
                	mErrMsg = getString(R.string.secretAnswerEnterErrMessage);
                	createDialogCommon();
            	}

            }
        });

    	//完了 OKボタン
        ImageButton ibtnCompleteOk = (ImageButton) findViewById(R.id.ImageButton_PasswordResetSecret_Complete_OK);
        ibtnCompleteOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * PWリセットメール送信先チェック
     *
     * @return エラーメッセージ（問題なしの場合は空文字）
     */
    private String checkEmail() {
        LogUtils.i("[ProfileActivity#checkProfile]");
        mErrMsg = "";
        String sMailAddress = "";
        if (null != passwordResetIdEditText) {
            sMailAddress = passwordResetIdEditText.getText().toString();
        }
        // The checks run in order, and a later failure overwrites an earlier message. An address
        // that fails both the pattern and the 256-length or space check therefore reports the over
        // message.
        if (sMailAddress.length() > 0) {
            Pattern p = Pattern.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+");
            Matcher m = p.matcher(sMailAddress);
            if (!m.matches()) {
                mErrMsg = getString(R.string.profileEmailErrorMessage);
            }
            if (!CommonUtils.isOkTextLength(sMailAddress, 256, false)
                    || !CommonUtils.isOkEnterSpace(sMailAddress)) {
                mErrMsg = getString(R.string.profileEmailOverMessage);
            }

        } else {
            mErrMsg = getString(R.string.profileEmailEmptyMessage);
        }

        // The same message is also left in mErrMsg. An empty string means the address passed.
        return mErrMsg;
    }

    /**
     * 共通エラーダイアログを表示
     */
    @Override
    protected void createDialogCommon() {

        // Builds a new untitled dialog on each call. Its OK button only dismisses it.
        final Dialog dialog = new Dialog( this );

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.layout_dialog_profile_regist_common );
        dialog.setOwnerActivity(this);
        dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
        // Dims the activity behind the dialog to half strength. The FLAG_DIM_BEHIND flag is needed
        // for dimAmount to take effect.
        winParams.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(winParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView tv = (TextView) dialog.findViewById(R.id.TextDialogCommon);
        tv.setText(mErrMsg);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Google Analytics送信
        CommonUtils.sendGoogleAnalytics(this, "パスワード忘れ画面");

    }

	@Override
	public void preExecute() {

	}

	@Override
	public void postExecute(String result) {
        // This one method serves both requests. A reply with a contents key is the question
        // lookup. A reply without it is treated as a finished mail send and just advances the
        // page. Empty results and parse exceptions end silently, with no dialog.
        if ( !CommonUtils.isEmptyStr(result) ) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String result_contents = jsonObject.getString("result_contents");
                if (jsonObject.has("contents")) {
	                String contents = jsonObject.getString("contents");
	            	JSONObject jContents = new JSONObject(contents);
	            	String password_question;
	            	// JSON null becomes an empty string, so the emptiness check below treats it as
	            	// missing.
	            	if (jContents.get("password_question") == JSONObject.NULL) {
	            		password_question = "";
	            	}
	            	else
	            	{
	            		password_question = (String)jContents.get("password_question");
	            	}
	
	            	String password_answer;
	            	if (jContents.get("password_answer") == JSONObject.NULL) {
	            		password_answer = "";
	            	}
	            	else
	            	{
	            		password_answer = (String)jContents.get("password_answer");
	            	}
	            	if (!CommonUtils.isEmptyStr(password_question) && !CommonUtils.isEmptyStr(password_answer))
	            	{
	                    try {
	                    	// A non-numeric question such as "abc" falls back to 99, which is then
	                    	// reported as no question set.
	                    	mPasswordQuestion = Integer.valueOf(password_question);
	                    } catch (Exception e) {
	                    	mPasswordQuestion = 99;
	                    }
	                    if (mPasswordQuestion != 99) {
	                    	mPasswordAnswer = password_answer;
		                	TextView tv01 = (TextView) findViewById(R.id.TextViewSecretQuestion);
		                	TextView tv02 = (TextView) findViewById(R.id.TextViewSecretQuestionConfirm);
		                	// The index selects the text from the string array. A value of "2"
		                	// shows the third entry on both the question and confirm pages.
		                	tv01.setText(getResources().getStringArray(R.array.secretQuestion)[mPasswordQuestion]);
		                	tv02.setText(getResources().getStringArray(R.array.secretQuestion)[mPasswordQuestion]);
		                	flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
		                	flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
	                    	flipper.showNext();
	                    } else {
	                    	mErrMsg = "秘密の質問が設定されていません。";
	                    	createDialogCommon();
	                    }
	            	} else {
	            		mErrMsg = "";
	            		// With the question or answer missing, result_contents is parsed as a JSON
	            		// array of messages and joined with blank lines, so ["a","b"] becomes
	            		// "a\n\nb".
	            		JSONArray jsonArray = new JSONArray(result_contents);
	            		for (int i = 0; i < jsonArray.length(); i++ )
	            		{
	            			if (i != 0){ mErrMsg += "\n\n"; }
	            			mErrMsg += jsonArray.getString(i);
	            		}
	        			createDialogCommon();
	            	}
                } else {
                	// アニメーションの設定
                	flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                	// With no contents key, the flipper moves one page forward, so from the
                	// confirm page it moves to the page after it.
                	flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                	flipper.showNext();
                }
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
        }
	}

	@Override
	public void cancel() {

	}
	
    /**
     * onKeyDownのオーバーライド（戻り処理）
     */
	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _msg) {
		if (_keyCode == KeyEvent.KEYCODE_BACK) {
			// On any page after the first, Back slides to the previous page and returns false. On
			// the first page it closes the activity with a reverse slide transition.
			if (flipper.indexOfChild(flipper.getCurrentView()) != 0) {
				// アニメーションの設定
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
				flipper.showPrevious();
				return false;
			} else {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		}

		// Every other key, and Back on the first page, returns true, so the key counts as handled
		// here.
		return true;
	}
}
