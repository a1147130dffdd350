/*
 * Shows a four-digit key-number pad and checks the typed digits against the stored code, then acts
 * on the "mode" intent extra. Each digit button goes through setSecretCode, which holds at most
 * four digits in _secretCode and lights one indicator image per digit. Clear removes the last
 * digit and hides its indicator. OK compares the buffer with the code from PreferencesSecretCode.
 * On a match, UnLock returns result 10, Modify opens EditSecretCodeActivity and Delete stores an
 * empty code; on a mismatch the buffer and the indicators are reset. A text link opens
 * SecretQuestionActivity.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

public class SecretCodeActivity extends BaseActivity{
    private PreferencesSecretCode _pref;
    protected ImageView _selectNum1;
    protected ImageView _selectNum2;
    protected ImageView _selectNum3;
    protected ImageView _selectNum4;
    /**
     * Digits typed so far, at most four characters; reset on create, on resume and after a wrong
     * entry.
     */
    protected String _secretCode;
    protected TextView textView_error_anounce;
    private Intent _intent;
    private Intent _startIntent;
	/**
	 * Taken from the "mode" extra; the code reacts to "UnLock", "Modify" and "Delete".
	 */
	protected String _mode;
	private PreferencesInfomationAlarm _prefPna;
	
	public void onCreate(Bundle savedInstanceState) {

		LogUtils.i("[SecretCodeActivity#onCreate]");
		setActivityName("SecretCodeActivity");
		super.onCreate(savedInstanceState);
		
		// The pad layout is inflated into this container before init runs, so init's findViewById
		// calls can find the buttons and indicators.
		LinearLayout baseLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		baseLayout.setBackgroundColor(Color.WHITE);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
					
		View keymeberView = layoutInflater.inflate(R.layout.layout_secret_code, null);
		LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		baseLayout.addView(keymeberView,layoutParams);
		
		_intent = getIntent();
		_mode = _intent.getStringExtra("mode");
		_secretCode = "";
		// _secretCode must be set before init, because the digit listeners that init attaches
		// append to it.
		init();
	}

	public void onResume() {
		LogUtils.i("[SecretCodeActivity#onCreate]");
		super.onResume();
		CommonUtils.sendGoogleAnalytics(this, "キーナンバーロック時入力画面");
		// Runs on every resume, so returning from the secret question screen shows an empty pad
		// with no dots lit.
		_secretCode = "";
		_selectNum1.setVisibility(View.INVISIBLE);
		_selectNum2.setVisibility(View.INVISIBLE);
		_selectNum3.setVisibility(View.INVISIBLE);
		_selectNum4.setVisibility(View.INVISIBLE);
	} 
	    
	protected void init() {
		LogUtils.i("[SecretCodeActivity#init]");
	    // Both preference helpers are created here, so onKeyDown and delLock depend on init having
	    // run in onCreate.
	    _pref = new PreferencesSecretCode(this);
	    _prefPna = new PreferencesInfomationAlarm(this);
		//OKボタン
		ImageButton button_Ok = (ImageButton)findViewById(R.id.secret_Button_Ok);
		button_Ok.setOnClickListener(okClickListener);
		
		//1 から 0 まで10個のボタン
		ImageButton button_1 = (ImageButton)findViewById(R.id.secret_Button_1);
		button_1.setOnClickListener(oneClickListener);
		ImageButton button_2 = (ImageButton)findViewById(R.id.secret_Button_2);
		button_2.setOnClickListener(twoClickListener);
		ImageButton button_3 = (ImageButton)findViewById(R.id.secret_Button_3);
		button_3.setOnClickListener(threeClickListener);
		ImageButton button_4 = (ImageButton)findViewById(R.id.secret_Button_4);
		button_4.setOnClickListener(fourClickListener);
		ImageButton button_5 = (ImageButton)findViewById(R.id.secret_Button_5);
		button_5.setOnClickListener(fiveClickListener);
		ImageButton button_6 = (ImageButton)findViewById(R.id.secret_Button_6);
		button_6.setOnClickListener(sixClickListener);
		ImageButton button_7 = (ImageButton)findViewById(R.id.secret_Button_7);
		button_7.setOnClickListener(sevenClickListener);
		ImageButton button_8 = (ImageButton)findViewById(R.id.secret_Button_8);
		button_8.setOnClickListener(eightClickListener);
		ImageButton button_9 = (ImageButton)findViewById(R.id.secret_Button_9);
		button_9.setOnClickListener(nineClickListener);
		ImageButton button_0 = (ImageButton)findViewById(R.id.secret_Button_0);
		button_0.setOnClickListener(zeroClickListener);

			
		//Clearボタンと秘密の質問へのリンクのリスナー
		ImageButton button_Clear = (ImageButton)findViewById(R.id.secret_Button_Clear);
		button_Clear.setOnClickListener(clearClickListener);


		TextView  text_to_Question = (TextView)findViewById(R.id.go_to_Question);
		text_to_Question.setOnClickListener(goToQuestionListener);

		//ImageView_keyNumber
		_selectNum1 = (ImageView)findViewById(R.id.select_num_1);
		_selectNum1.setVisibility(View.INVISIBLE);
		_selectNum2 = (ImageView)findViewById(R.id.select_num_2);
		_selectNum2.setVisibility(View.INVISIBLE);
		_selectNum3 = (ImageView)findViewById(R.id.select_num_3);
		_selectNum3.setVisibility(View.INVISIBLE);
		_selectNum4 = (ImageView)findViewById(R.id.select_num_4);
		_selectNum4.setVisibility(View.INVISIBLE);
		
		textView_error_anounce = (TextView)findViewById(R.id.TextView_error_anounce);
		textView_error_anounce.setText("");
		
		// For any other mode, including a missing extra, the announce text keeps whatever the
		// layout defines.
		if ("UnLock".equals(_mode) || "Modify".equals(_mode)){
			TextView anounce = (TextView)findViewById(R.id.TextView_anounce);
			anounce.setText(getString(R.string.keyNumberEnterAnounce));
	    }
	}
	    
	/**
	 * Appends the pressed digit only while fewer than four are held. For example, with "1234"
	 * held, pressing 5 leaves "1234" and setCodeOnView simply shows the fourth dot again.
	 */
	protected void setSecretCode(int  arg){
		LogUtils.i("[EditSecretCodeActivity#setSecretCode]");
		if(_secretCode.length() < 4){
			_secretCode += String.valueOf(arg);
		}
		setCodeOnView(arg);
	}
	    
	/**
	 * Picks the dot from the current length, not from the digit. For example, "12" lights the
	 * second indicator.
	 */
	protected void setCodeOnView(int arg0){
		LogUtils.i("[EditSecretCodeActivity#setCodeOnView]");
		if (_secretCode.length() == 1){
			_selectNum1.setVisibility(View.VISIBLE);
	         _selectNum1.setBackgroundResource(R.drawable.btn_keynumber_a);
	 	} else if (_secretCode.length() == 2){
	 		_selectNum2.setVisibility(View.VISIBLE);
	         _selectNum2.setBackgroundResource(R.drawable.btn_keynumber_a);
	 	} else if (_secretCode.length() == 3){
	 		_selectNum3.setVisibility(View.VISIBLE);
	         _selectNum3.setBackgroundResource(R.drawable.btn_keynumber_a);
	 	} else if (_secretCode.length() == 4){
	 		_selectNum4.setVisibility(View.VISIBLE);
	         _selectNum4.setBackgroundResource(R.drawable.btn_keynumber_a);
		}
	}
	
	/**
	 * Compares the full buffer with the stored code as strings, so pressing OK with fewer than
	 * four digits is also just a mismatch. A fresh PreferencesSecretCode is read on each check.
	 */
	protected boolean chkSecretCode(){
		LogUtils.i("[SecretCodeActivity#chkSecretCode]");
		PreferencesSecretCode _prefInt = new PreferencesSecretCode(this);
		if(_secretCode.equals(_prefInt.getSecretCode())){
			return true;
		} else {
			// A mismatch shows the error text and clears both the buffer and all four dots, so the
			// next attempt starts from the first digit.
			textView_error_anounce.setText(R.string.secretCodeEnterErrMessage);
			_secretCode = "";
			_selectNum1.setVisibility(View.INVISIBLE);
			_selectNum2.setVisibility(View.INVISIBLE);
			_selectNum3.setVisibility(View.INVISIBLE);
			_selectNum4.setVisibility(View.INVISIBLE);

			return false;
		}
	}
	    
	private void unLock() {
		// Result 10 tells the calling screen the code matched; back in UnLock mode sets 0 instead.
		setResult(10);
	    finish();
	}
	
	private void moveToEditPage(){
		LogUtils.i("[SecretCodeActivity#moveToEditPage]");
		// キーナンバーロック設定のための画面に遷移
	    Intent intent = new Intent(this,EditSecretCodeActivity.class);
	    startActivity(intent);
	    finish();
	}
	
	private void delLock(){
		LogUtils.i("[SecretCodeActivity#delLock]");
		// Stores an empty code in place of the old one, then confirms with a short toast.
		_pref.setSecretCode("");
		ToastUtils toast = new ToastUtils(this);
        toast.setToastMessegge(R.string.resetSecretCodeInfoMessage);
        toast.show(Toast.LENGTH_SHORT);
		finish();
	}

	/**
	 * Clears the information-alarm click flag on every key press. Returns true for every key, so
	 * no key reaches the base class here; onKeyDownSuper is the way to forward one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		_prefPna.setInfomationAlarmClick(false);
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	// Back closes the screen in all three modes, but only UnLock sets a result first.
	    	if (_mode.equals("UnLock")){
	    		setResult(0);
	    		finish();
	    	}else if(_mode.equals("Modify")){
	    		finish();
	    	} else if(_mode.equals("Delete")){
	    		finish();
	    	}
	    }
		
	    return true;
	}
	    
	/**
	 * Forwards to the base class handler and still reports the key as consumed.
	 */
	protected boolean onKeyDownSuper(int keyCode, KeyEvent event) {
	    super.onKeyDown(keyCode, event);
	    return true;
	}
	
	
	//button関係
    View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	// Nothing happens after a wrong code beyond chkSecretCode's reset; a matching code
        	// with an unlisted mode also does nothing.
        	if (chkSecretCode()){
        		if (_mode.equals("UnLock")){
        			unLock();
        		}else if(_mode.equals("Modify")) {
        			moveToEditPage();
        		} else if(_mode.equals("Delete")){
        			delLock();
        		}
        	}
        }
    };
    
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	// Trims one digit from the end. For example, "123" becomes "12" and "5" becomes "",
        	// while an empty buffer stays empty.
        	if(_secretCode.length() <= 1){
        		_secretCode = "";
        	} else if (_secretCode.length() >= 2){
        		_secretCode = _secretCode.substring(0, _secretCode.length() - 1);
        	}
        	// The length after trimming names the dot to hide: for "12", the third dot is hidden.
        	// At length 0 the first dot is set to GONE rather than INVISIBLE.
        	if(_secretCode.length() == 0){
        		_selectNum1.setVisibility(View.GONE);
        	}else if(_secretCode.length() == 1){
        		_selectNum2.setVisibility(View.INVISIBLE);
        	}else if(_secretCode.length() == 2){
        		_selectNum3.setVisibility(View.INVISIBLE);
        	}else if(_secretCode.length() == 3){
        		_selectNum4.setVisibility(View.INVISIBLE);
        	}
        }
    };
    
    View.OnClickListener goToQuestionListener = new View.OnClickListener(){
        public void onClick(final View v) {
        	// 秘密の質問でアクセスするための画面に遷移
            Intent intent = new Intent(SecretCodeActivity.this,SecretQuestionActivity.class);
            // This screen is not finished, so back from the question screen returns here and
            // onResume resets the pad.
            startActivity(intent);
        }
    };
    
    View.OnClickListener oneClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(1);
        }
    };
    
    View.OnClickListener twoClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(2);
        }
    };
    
    View.OnClickListener threeClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(3);
        }
    };
    
    View.OnClickListener fourClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(4);
        }
    };
    
    View.OnClickListener fiveClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(5);
        }
    };
    
    View.OnClickListener sixClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(6);
        }
    };

    View.OnClickListener sevenClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(7);
        }
    };
    
    View.OnClickListener eightClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(8);
        }
    };
    
    View.OnClickListener nineClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(9);
        }
    };
    
    View.OnClickListener zeroClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	setSecretCode(0);
        }
    };
    

}
