/*
 * Lets the user recover the key number by answering a secret question. init shows the question
 * text picked by the stored index and wires the enter button. The button compares the typed answer
 * with the stored answer: a wrong answer shows a toast, and a right one opens a dialog with the
 * stored code. Both dialogs are built in onCreateDialog into the _dialog field and closed with
 * removeDialog, so each showDialog builds them again from current data.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.secretcode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

public class SecretQuestionActivity extends BaseActivity {

	/**
	 * Dialog ids passed to showDialog and removeDialog, and matched in onCreateDialog.
	 */
	private static final int DIALOG_EDIT_TEXT = 1;
	private static final int DIALOG_SHOW_KEYNUMBER = 2;
	private PreferencesSecretCode _pref;
	private EditText _secretAnswerEdit;
	
	protected String _mode;
	private Context _context;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		LogUtils.i("[SecretQuestionActivity#onCreate]");
		setActivityName("SecretQuestionActivity");
		super.onCreate(savedInstanceState);

		LinearLayout baseLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View keymeberView = layoutInflater.inflate(
				R.layout.layout_secret_question, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		baseLayout.addView(keymeberView, layoutParams);

		LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		bodyLayout.setBackgroundColor(Color.WHITE);
		_context = this;
		Intent intent = getIntent();
		_mode = intent.getStringExtra("mode");
		init();
	}

	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(this, "キーナンバーロック時秘密の質問入力画面");
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		LogUtils.i("[SecretQuestionActivity#onCreateDialog]");
		super.onCreateDialog(id);
		if (id == DIALOG_EDIT_TEXT) {
			createDialogEditText();
		} else if (id == DIALOG_SHOW_KEYNUMBER) {
			createDialogShowKeyNumber();
		}
		// The back-key listener is attached to whichever dialog was just built.
		_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
		return _dialog;
	}

	private void init() {
		LogUtils.i("[SecretQuestionActivity#init]");

		_pref = new PreferencesSecretCode(this);

		// The stored question number indexes the secretQuestion string array; a number outside the
		// array makes this lookup throw.
		TextView _secretQuestionTxt = (TextView) findViewById(R.id.TextView_question); // TextView
		String[] strArray = getResources().getStringArray(
				R.array.secretQuestion);
		PreferencesSecretCode _pref = new PreferencesSecretCode(_context);
		int arrayNo = _pref.getSecretQuestion();
		_secretQuestionTxt.setText(strArray[arrayNo]);

		ImageButton _btnRegist = (ImageButton) findViewById(R.id.secret_Button_Enter_Ok); // Button
		_btnRegist.setOnClickListener(registClickListener);

		_secretAnswerEdit = (EditText) findViewById(R.id.EditText_secretAnswer);

	}

	/**
	 * Copies the current answer into the dialog's field. OK writes the edited text back; cancel
	 * drops it. Either way removeDialog discards the dialog, so the next one starts from the
	 * latest answer.
	 */
	private void createDialogEditText() {
		_dialog = new Dialog(this,
				R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);

		TextView _dialogTitleTxt = (TextView) _dialog
				.findViewById(R.id.TxtDialogEditText);
		_dialogTitleTxt.setText(R.string.profileSecretAnswerDialogTitle);

		final EditText editText = (EditText) _dialog
				.findViewById(R.id.EditTxtDialogEditText);
		editText.setText(String.valueOf(_secretAnswerEdit.getText()));

		View btnOk = _dialog.findViewById(R.id.BtnDialogEditTextOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				_secretAnswerEdit.setText(editText.getText().toString());
				removeDialog(DIALOG_EDIT_TEXT);
			}
		});

		View btnCancel = _dialog
				.findViewById(R.id.BtnDialogEditTextCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				removeDialog(DIALOG_EDIT_TEXT);
			}
		});
	}

	private void createDialogShowKeyNumber() {
		_dialog = new Dialog(this,
				R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_common);

		// The dialog text is the title string followed directly by the stored code. It is read
		// each time the dialog is built.
		String keyNumber = getString(R.string.secretCodeTitle)
				+ _pref.getSecretCode();
		TextView _dialogTitleTxt = (TextView) _dialog
				.findViewById(R.id.TextDialogCommon);
		_dialogTitleTxt.setText(keyNumber);

		View btnOk = _dialog.findViewById(R.id.BtnDialogCommonOk);
		btnOk.setOnClickListener(onClickListenerShowKeyNumber);
	}

	View.OnTouchListener editTexitOnTouchListner = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the edit dialog only on the initial touch-down and consumes every touch event;
			// it is skipped while the activity is finishing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!isFinishing()) {
					showDialog(DIALOG_EDIT_TEXT);
				}
			}
			return true;
		}
	};

	View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			// The answer must equal the stored answer exactly, as a case-sensitive string.
			String answer = String.valueOf(_secretAnswerEdit.getText());
			if (!answer.equals(_pref.getSecretAnswer())) {
				ToastUtils toast = new ToastUtils(
						SecretQuestionActivity.this);
				toast.setToastMessegge(R.string.secretAnswerEnterErrMessage);
				toast.show(Toast.LENGTH_SHORT);
				return;
			}

			// showDialog is skipped while the activity is finishing.
			if (!isFinishing()) {
				showDialog(DIALOG_SHOW_KEYNUMBER);
			}
		}
	};

	View.OnClickListener onClickListenerShowKeyNumber = new View.OnClickListener() {
		public void onClick(final View v) {
			// Removing rather than dismissing means the code is read again if the dialog is shown
			// once more.
			removeDialog(DIALOG_SHOW_KEYNUMBER);
		}
	};

}
