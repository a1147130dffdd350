package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.ConfirmSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretQuestionActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;

public class KeyNumberFragmentTest extends AppTestCase {

    private static final int[] DIGITS = {R.id.secret_Button_0, R.id.secret_Button_1, R.id.secret_Button_2,
            R.id.secret_Button_3, R.id.secret_Button_4, R.id.secret_Button_5, R.id.secret_Button_6,
            R.id.secret_Button_7, R.id.secret_Button_8, R.id.secret_Button_9};

    /** Starts the screen the last one started, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Types a key number on the keypad and presses OK. */
    static void type(Activity keypad, String code) {
        for (char c : code.toCharArray()) {
            keypad.findViewById(DIGITS[c - '0']).performClick();
        }
        keypad.findViewById(R.id.secret_Button_Ok).performClick();
        idle();
    }

    /** Sets the key number through the keypad, its confirmation and the secret question screen. */
    static void setKeyNumber(Activity from, String code, String answer) {
        EditSecretCodeActivity edit = next(from, EditSecretCodeActivity.class);
        type(edit, code);
        ConfirmSecretCodeActivity confirm = next(edit, ConfirmSecretCodeActivity.class);
        type(confirm, code);
        EditSecretQuestionActivity question = next(confirm, EditSecretQuestionActivity.class);
        ((EditText) question.findViewById(R.id.EditText_secretAnswer)).setText(answer);
        question.findViewById(R.id.secret_Button_Enter_Ok).performClick();
        assertTrue(question.isFinishing());
    }

    @Test
    public void aKeyNumberSetThroughTheLockTurnsTheLockOnAndTheButtonTurnsItOff() {
        passStartGates();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup();
        idle();
        main.get().findViewById(R.id.ImageButton_GlobalNaviConf).performClick();
        idle();
        main.get().findViewById(R.id.Button_Secret).performClick();
        idle();
        main.get().findViewById(R.id.ImageButton_KeyNumber).performClick();

        setKeyNumber(main.get(), "2580", "momo");
        PreferencesSecretCode preferences = new PreferencesSecretCode(context());
        assertTrue(preferences.isKeyNumberLock());
        assertEquals("2580", preferences.getSecretCode());
        assertEquals("momo", preferences.getSecretAnswer());

        main.pause().resume();
        main.get().findViewById(R.id.ImageButton_KeyNumber).performClick();
        assertFalse(new PreferencesSecretCode(context()).isKeyNumberLock());
        assertEquals("2580", new PreferencesSecretCode(context()).getSecretCode());
    }

    /** Opens the key number keypad from the Config tab. */
    private EditSecretCodeActivity openKeypad() {
        passStartGates();
        MainActivity main = startMain();
        main.findViewById(R.id.ImageButton_GlobalNaviConf).performClick();
        idle();
        main.findViewById(R.id.Button_Secret).performClick();
        idle();
        main.findViewById(R.id.ImageButton_KeyNumber).performClick();
        return next(main, EditSecretCodeActivity.class);
    }

    @Test
    public void aConfirmationThatDoesNotMatchIsRefused() {
        EditSecretCodeActivity edit = openKeypad();
        type(edit, "2580");
        ConfirmSecretCodeActivity confirm = next(edit, ConfirmSecretCodeActivity.class);
        type(confirm, "2581");
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(confirm.getString(R.string.secretCodeEnterErrMessage),
                ((TextView) confirm.findViewById(R.id.TextView_error_anounce)).getText().toString());
        assertFalse(new PreferencesSecretCode(context()).isKeyNumberLock());
    }

    @Test
    public void aFifthDigitLeavesTheCodeAndItsFourthSlotAsTheyWere() {
        EditSecretCodeActivity edit = openKeypad();
        type(edit, "25801");
        assertEquals(R.drawable.btn_keynumber_00,
                shadowOf(edit.findViewById(R.id.select_num_4).getBackground()).getCreatedFromResId());
        assertEquals("2580", shadowOf(edit).getNextStartedActivity().getStringExtra("secretCode"));
    }
}
