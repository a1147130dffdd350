/*
 * Runs the app's settings screen. On each resume it inflates the config layout into the activity's
 * container, loads the profile and wires every entry. Locale decides how entries are wired:
 * outside English and the two Chinese locales, icon buttons get touch listeners that swap pressed
 * and normal drawables and act on release; in those three locales, row layouts get plain click
 * listeners instead. Entries either start another activity or call showDialog, which reaches
 * onCreateDialog, where a createDialog method builds the inherited _dialog and fills its radio
 * buttons from a preference object. That dialog's OK listener then reads the radios, writes the
 * preference, sets or resets alarms and removes the dialog.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.config;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.pages.databackup.BackupActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.databackup.DataRestoreActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.HeadacheDiagnosisActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.KeyNumberActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.HtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;
import jp.co.obraria.apps.util.ToastUtils;

/**
 * Settings activity built on the base activity's managed-dialog support. Every dialog is built
 * into the single inherited _dialog field, so only one settings dialog is handled at a time, and
 * every OK listener reads its radio buttons through that field. A createDialog method must
 * therefore run before the matching OK listener fires, both to fill _dialog and to create the
 * preference object the listener writes to.
 */
public class ConfigActivity extends BaseActivity {

    /**
     * Dialog ids passed to showDialog, onCreateDialog and removeDialog; each must be distinct,
     * because the platform caches one managed dialog per id and onCreateDialog picks the builder
     * by comparing against these values.
     */
    private static final int DIALOG_SET_KEY_NUMBER = 0;
    private static final int DIALOG_SET_HEALTH_TYPE = 1;
    private static final int DIALOG_SET_PERIOD_ALARM = 2;
    private static final int DIALOG_SET_WEEKDAY_START = 3;
    private static final int DIALOG_SET_INFORMATION_ALARM = 4;
    private static final int DIALOG_SET_LOCALE = 5;
    private static final int DIALOG_INFO_TIMEZONE = 6;
    private static final int DIALOG_HEADACHE = 7;
    /**
     * Preference wrappers are not created here; each is created by the createDialog method that
     * uses it, and the OK listeners rely on that creation having happened first.
     */
    private PreferencesSecretCode _preferencesSecretCode;
    private PreferencesHealth _preferencesHealth;
    private PreferencesWeekDayStart _preferencesWeekDayStart;
    private PreferencesHeadache _preferencesHeadache;
    private ProgressDialog _progressDialog;
    private String _resultCode;
    /**
     * Activity reference for building intents inside the anonymous listeners, where "this" would
     * be the listener rather than the activity; it is assigned in onCreate and again in onResume.
     */
    private Context _context;
    private LayoutInflater inflater;
    /**
     * Container from the activity layout that receives the inflated config layout; the key-number
     * OK listener clears it with removeAllViews just before finishing.
     */
    private LinearLayout parentLayout;
    private View includeLayout;
    private EditText textId;
    private EditText textPass;
    /**
     * Profile DAO obtained in onResume; setLayout reads the profile through it again, so onResume
     * must assign it before setLayout is called.
     */
    private ProfileDao _profileDao;
    private Profile _profile;
    /**
     * Health-type dialog buttons are kept in fields, while the other dialogs hold their buttons in
     * locals; each is replaced whenever the health dialog is rebuilt.
     */
    private Button _settingHelthTypeOkBTN;
    private Button _settingHelthTypeCancelBTN;
    private int _status;
    private Resources res;
    /**
     * Ids for the single-alarm dialogs; they go through the same onCreateDialog dispatch as the
     * constants above and must not clash with them.
     */
    private static final int DIALOG_SET_PERIOD_TODAY_ALARM = 9;
    private static final int DIALOG_SET_PERIOD_END_ALARM = 10;

    /**
     * Sets the activity name and context only; all layout work is deferred to onResume so it is
     * redone each time the screen comes back to the front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[ConfigActivity#onCreate]");
        // The name is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        setActivityName("ConfigActivity");
        _context = this;
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the settings view: records an analytics screen view with the screen name string,
     * inflates the config layout into the container, reloads the profile and wires all entries
     * through setLayout.
     */
    @Override
    public void onResume() {
        LogUtils.infoLog("[ConfigActivity#onResume]");
        super.onResume();

        CommonUtils.sendGoogleAnalytics(this, "設定画面");

        // The container id belongs to the layout the base class sets up, so this lookup depends on
        // super.onResume or super.onCreate having already set that content view.
        parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so layout attributes on the XML root are not applied; the
        // explicit fill-parent LayoutParams passed to addView below are what size the included
        // view.
        includeLayout = inflater.inflate(
                R.layout.layout_config, null);
        parentLayout.addView(includeLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
        _context = this;
        _profileDao = DaoHelper.getProfileDao(this);
        // The profile is also reloaded at the start of setLayout, so the two reads return whatever
        // the DAO holds on this resume.
        _profile = _profileDao.getProfile();
        // Must follow addView, because setLayout finds its buttons and rows by id inside the
        // layout that was just added.
        setLayout();
    }

    @Override
    public void onRestart() {
        LogUtils.infoLog("[ConfigActivity#onRestart]");
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        LogUtils.infoLog("[ConfigActivity#onPause]");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.infoLog("[ConfigActivity#onPause]");

        super.onDestroy();
    }

    /**
     * The platform calls onUserLeaveHint when the user sends the activity to the background by
     * choice, for example with the Home key; the flag records that this happened.
     */
    @Override
    public void onUserLeaveHint() {
        LogUtils.infoLog("[ConfigActivity#onUserLeaveHint]");
        super.onUserLeaveHint();
        this._homeKeyClickFlg = true;
    }

    /**
     * Called by the platform the first time showDialog is used for an id, or again after
     * removeDialog has discarded that id's cached dialog. Each branch fills _dialog as a side
     * effect, and the method returns that field instead of a value from the builder.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LogUtils.infoLog("[ConfigActivity#onCreateDialog]");
        super.onCreateDialog(id);

        // Ids are matched one by one; an id with no branch leaves _dialog holding whatever the
        // last builder stored there.
        if (id == DIALOG_SET_HEALTH_TYPE) {
            // 体調のプリファレンス
            createDialogSetHealthType();
        } else if (id == DIALOG_SET_PERIOD_ALARM) {
            // 生理アラームのプリファレンス
            createDialogSetPeriodAlarm();
        } else if (id == DIALOG_SET_WEEKDAY_START) {
            createDialogSetWeekdayStart();
        } else if (id == DIALOG_SET_INFORMATION_ALARM) {
            createDialogSetInformationAlarm();
        } else if (id == DIALOG_SET_LOCALE) {
            createDialogSetLocale();
        } else if (id == DIALOG_INFO_TIMEZONE) {
            createDialogInfoTimezone();
        } else if (id == DIALOG_HEADACHE) {
            createDialogSetHeadacheUse();
        } else if (id == DIALOG_SET_PERIOD_TODAY_ALARM) {
            createDialogSetPeriodTodayAlarm();
        } else if (id == DIALOG_SET_PERIOD_END_ALARM) {
            createDialogSetPeriodEndAlarm();
        }
        // Attaches the inherited back-key listener to whichever dialog the branch above just
        // built, before it is handed back to the platform.
        _dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
        return _dialog;
    }

    /**
     * Wires every settings entry for the current locale; it reads views by id from the included
     * config layout, so it must only run after onResume has added that layout.
     */
    private void setLayout() {
        LogUtils.infoLog("[ConfigActivity#setLayout]");
        ((ImageButton) this.findViewById(R.id.ImageButton_GlobalNaviConf))
                .setBackgroundResource(R.drawable.global_navi_icon_conf_act);

        // Re-reads the profile through the DAO that onResume just obtained; a null DAO would fail
        // here, so the ordering in onResume matters.
        _profile = _profileDao.getProfile();

        // Icon buttons with pressed feedback are used unless the locale is English, simplified
        // Chinese or traditional Chinese; those three locales fall through to the row click
        // listeners in the else branch.
        if (!CommonUtils.isLocaleEn() && !CommonUtils.isLocaleZhCn() && !CommonUtils.isLocaleZhTw()) {
            // Resets the normal drawable before attaching the listener, so a button left in its
            // pressed image by an earlier visit shows its normal state again.
            findViewById(R.id.Button_ConfigProfile).setBackgroundResource(
                    R.drawable.conf_icon_profile);
            // Every icon button below follows this pattern: ACTION_DOWN swaps in the pressed
            // drawable, ACTION_UP restores the normal one and then acts. The action fires on any
            // ACTION_UP the view receives, even when the finger is lifted outside the button's
            // bounds, and other event types leave the drawable as it is.
            this.findViewById(R.id.Button_ConfigProfile)
                    .setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_ConfigProfile)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_profile_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_ConfigProfile)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_profile);
                                // Profile is the one navigation entry here that does not call
                                // finish(), so pressing back on the profile screen returns to
                                // settings.
                                Intent intent = new Intent(_context, ProfileActivity.class);
                                startActivity(intent);
                            }
                            // Returning false leaves the touch event unconsumed, so the view's own
                            // touch handling still runs after the drawable swap.
                            return false;
                        }
                    });

            findViewById(R.id.Button_Period).setBackgroundResource(
                    R.drawable.conf_icon_period);
            this.findViewById(R.id.Button_Period).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Period)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_period_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Period)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_period);
                                // Starting the next screen and then calling finish() drops
                                // settings from the back stack, so back from the period screen
                                // does not come back here.
                                Intent intent = new Intent(_context, PeriodActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });
            findViewById(R.id.Button_Infomation).setBackgroundResource(
                    R.drawable.conf_icon_infomation);
            this.findViewById(R.id.Button_Infomation).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Infomation)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_infomation_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Infomation)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_infomation);

                                // Web entries reuse one HtmlActivity and vary three extras: the
                                // address in htmlFile, a type key in htmlType and a screen name
                                // string; the same extras are repeated in the matching click
                                // listeners further down.
                                String url = "http://api.app-host.example/infomation/infomation.php";
                                Intent intent = new Intent(_context, HtmlActivity.class);
                                intent.putExtra("htmlFile", url);
                                intent.putExtra("htmlType", "infomation");
                                intent.putExtra("screenName", "お知らせ画面");
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_ConfigManual).setBackgroundResource(
                    R.drawable.conf_icon_help);
            this.findViewById(R.id.Button_ConfigManual).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_ConfigManual)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_help_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_ConfigManual)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_help);

                                // Same HtmlActivity launch as the notice entry, with the help
                                // address and the "help" type key.
                                String url = "http://api.app-host.example/help/help.php";
                                Intent intent = new Intent(_context, HtmlActivity.class);
                                intent.putExtra("htmlFile", url);
                                intent.putExtra("htmlType", "help");
                                intent.putExtra("screenName", "使い方画面");
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_ConfigContact).setBackgroundResource(
                    R.drawable.conf_icon_contact);
            this.findViewById(R.id.Button_ConfigContact).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_ConfigContact)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_contact_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_ConfigContact)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_contact);

                                // The contact address is passed as a fixed string ending in an
                                // empty id parameter; nothing here appends a value to it.
                                Intent intent = new Intent(_context, HtmlActivity.class);
                                intent.putExtra("htmlFile", "https://inquiry.app-host.example/sp-inq/JCL001?id=");
                                intent.putExtra("htmlType", "contact");
                                intent.putExtra("screenName", "問い合わせページ");
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });
            findViewById(R.id.Button_ConfigKiyaku).setBackgroundResource(
                    R.drawable.conf_icon_lisence);
            this.findViewById(R.id.Button_ConfigKiyaku).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_ConfigKiyaku)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_lisence_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_ConfigKiyaku)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_lisence);

                                Intent intent = new Intent(_context, HtmlActivity.class);
                                // Terms entry: loads the service guide page with the
                                // "service_guide" type key, then finishes settings like the other
                                // web entries.
                                intent.putExtra("htmlFile", "http://api.app-host.example/serviceguide/service_guide.php");
                                intent.putExtra("htmlType", "service_guide");
                                intent.putExtra("screenName", "利用規約ページ");
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Secret).setBackgroundResource(
                    R.drawable.conf_icon_key_number);
            this.findViewById(R.id.Button_Secret).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Secret)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_key_number_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Secret)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_key_number);

                                // The key-number screen is addressed by package and class name
                                // strings rather than a class literal, so both strings must match
                                // the declared component exactly, or startActivity throws. The
                                // isFinishing guard skips the launch when settings is already
                                // closing.
                                if (!isFinishing()) {
                                    Intent intent = new Intent();
                                    intent.setClassName(
                                            "jp.co.obraria.apps.lifestyle.cal",
                                            "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.KeyNumberActivity");
                                    startActivity(intent);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Set_Locale).setBackgroundResource(
                    R.drawable.conf_icon_locale);
            this.findViewById(R.id.Button_Set_Locale).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Set_Locale)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_locale_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Set_Locale)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_locale);

                                // Dialog entries check isFinishing before showDialog, so no dialog
                                // is attached to an activity that is already closing.
                                if (!isFinishing()) {
                                    showDialog(DIALOG_SET_LOCALE);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Backup).setBackgroundResource(
                    R.drawable.conf_icon_data_restore);
            this.findViewById(R.id.Button_Backup).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Backup)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_data_restore_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Backup)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_data_restore);

                                // The button with the Backup id opens the data-restore screen, as
                                // the row listener dataRestoreClickListener does in the other
                                // locales.
                                Intent intent = new Intent(_context,
                                        DataRestoreActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Period_Alerm).setBackgroundResource(
                    R.drawable.conf_icon_period_alarm);
            this.findViewById(R.id.Button_Period_Alerm).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Period_Alerm)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_period_alarm_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Period_Alerm)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_period_alarm);

                                if (!isFinishing()) {
                                    // Opens the combined alarm dialog, which holds the start-day,
                                    // pre-period and end-day switches together.
                                    showDialog(DIALOG_SET_PERIOD_ALARM);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Set_Health_Type).setBackgroundResource(
                    R.drawable.conf_icon_health_type);
            this.findViewById(R.id.Button_Set_Health_Type).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Set_Health_Type)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_health_type_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Set_Health_Type)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_health_type);

                                if (!isFinishing()) {
                                    // Opens the temperature and weight unit dialog built by
                                    // createDialogSetHealthType.
                                    showDialog(DIALOG_SET_HEALTH_TYPE);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_WeekDayStart).setBackgroundResource(
                    R.drawable.conf_icon_weekday_start);
            this.findViewById(R.id.Button_WeekDayStart).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_WeekDayStart)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_weekday_start_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_WeekDayStart)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_weekday_start);

                                if (!isFinishing()) {
                                    // Opens the week-start dialog; its OK listener stores 1 for
                                    // Monday and 0 for Sunday.
                                    showDialog(DIALOG_SET_WEEKDAY_START);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Infomation_Alerm)
                    .setBackgroundResource(
                            R.drawable.conf_icon_infomation_alarm);
            this.findViewById(R.id.Button_Infomation_Alerm).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Infomation_Alerm)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_infomation_alarm_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Infomation_Alerm)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_infomation_alarm);

                                if (!isFinishing()) {
                                    // Opens the notice-alarm dialog built by
                                    // createDialogSetInformationAlarm.
                                    showDialog(DIALOG_SET_INFORMATION_ALARM);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Info_Timezone).setBackgroundResource(
                    R.drawable.conf_icon_timezone);
            this.findViewById(R.id.Button_Info_Timezone).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Info_Timezone)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_timezone_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Info_Timezone)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_timezone);

                                if (!isFinishing()) {
                                    // Opens the informational time-zone dialog, whose only button
                                    // removes it.
                                    showDialog(DIALOG_INFO_TIMEZONE);
                                }
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_Privacy_Policy).setBackgroundResource(
                    R.drawable.conf_icon_privacy_policy);
            this.findViewById(R.id.Button_Privacy_Policy).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_Privacy_Policy)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_privacy_policy_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_Privacy_Policy)
                                        .setBackgroundResource(
                                                R.drawable.conf_icon_privacy_policy);

                                Intent intent = new Intent(_context, HtmlActivity.class);
                                // Privacy policy entry: same HtmlActivity launch pattern with its
                                // own address, type key and screen name.
                                intent.putExtra("htmlFile", "http://api.app-host.example/privacypolicy/privacy_policy.php");
                                intent.putExtra("htmlType", "privacy_policy");
                                intent.putExtra("screenName", "プライバシーポリシーページ");
                                startActivity(intent);
                                finish();
                            }
                            return false;
                        }
                    });

            findViewById(R.id.Button_HeadacheDiagnosis).setBackgroundResource(
                    R.drawable.icon_to_headache_forecast);
            this.findViewById(R.id.Button_HeadacheDiagnosis).setOnTouchListener(
                    new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                findViewById(R.id.Button_HeadacheDiagnosis)
                                        .setBackgroundResource(
                                                R.drawable.icon_to_headache_forecast_pressed);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                findViewById(R.id.Button_HeadacheDiagnosis)
                                        .setBackgroundResource(
                                                R.drawable.icon_to_headache_forecast);

                                if (!isFinishing()) {
                                    // Opens the headache setting dialog; its OK listener may send
                                    // the user on to the diagnosis screen instead of saving.
                                    showDialog(DIALOG_HEADACHE);
                                }
                            }
                            return false;
                        }
                    });
        } else {
            // Row layouts for the English and Chinese locales; the twelve rows found here get the
            // plain click listeners defined below. The notice, contact, notice-alarm and headache
            // entries from the icon branch get no listener here.
            View profileView = (View) findViewById(R.id.LinearLayout_config_profile);
            View periodView = (View) findViewById(R.id.LinearLayout_config_period);
            View DataRestoreView = (View) findViewById(R.id.LinearLayout_config_sdData);
            View setWeekdayView = (View) findViewById(R.id.LinearLayout_config_set_weekday_start);
            View setHealthView = (View) findViewById(R.id.LinearLayout_config_set_helth_type);
            View setKeyNumberView = (View) findViewById(R.id.LinearLayout_config_set_key_number);

            View setLocaleView = (View) findViewById(R.id.LinearLayout_set_config_locale);
            View privacyporicyView = (View) findViewById(R.id.LinearLayout_Privacy_Policy);
            View infoTimezoneView = (View) findViewById(R.id.LinearLayout_info_timezone);
            View periodAlarmView = (View) findViewById(R.id.LinearLayout_config_set_period_alarm);
            View helpView = (View) findViewById(R.id.LinearLayout_config_help);
            View kiyakuView = (View) findViewById(R.id.LinearLayout_config_kiyaku);

            // Each findViewById above must find its row in the inflated layout; a missing id would
            // return null, and setOnClickListener on it would throw.
            profileView.setOnClickListener(profileClickListener);
            periodView.setOnClickListener(periodClickListener);
            DataRestoreView.setOnClickListener(dataRestoreClickListener);
            setWeekdayView.setOnClickListener(onClickListenerSettingStartWeekDay);
            setHealthView.setOnClickListener(onClickListenerSettingHealthType);
            setKeyNumberView.setOnClickListener(keyNumberClickListener);

            setLocaleView.setOnClickListener(onClickListenerSettingLocale);
            infoTimezoneView.setOnClickListener(onClickListenerInfoTimezone);
            periodAlarmView.setOnClickListener(onClickListenerSettingPeriodAlarm);
            helpView.setOnClickListener(manualClickListener);
            kiyakuView.setOnClickListener(kiyakuClickListener);
            privacyporicyView.setOnClickListener(onClickListenerPrivacyPolicy);

        }
    }

    /** ユーザー情報タッチリスナー */
    View.OnTouchListener profileTouchListener = new View.OnTouchListener() {
        // Same press feedback and profile launch as the inline listener in setLayout, kept as a
        // field so it can be attached to a view.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.Button_ConfigProfile)
                        .setBackgroundResource(R.drawable.conf_icon_profile_pressed);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                findViewById(R.id.Button_ConfigProfile)
                        .setBackgroundResource(R.drawable.conf_icon_profile);
                LogUtils.infoLog("[ConfigActivity#profileClickListener]");
                Intent intent = new Intent(_context, ProfileActivity.class);
                startActivity(intent);
            }
            return false;
        }
    };

    /** ユーザー情報クリックリスナー */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        // Opens the profile screen without finishing, so back returns to settings.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#profileClickListener]");

            Intent intent = new Intent(_context, ProfileActivity.class);
            startActivity(intent);
        }
    };

    /** 生理管理クリックリスナー */
    View.OnClickListener periodClickListener = new View.OnClickListener() {
        // Opens the period screen and finishes settings, matching the icon version of this entry.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#periodClickListener]");
            Intent intent = new Intent(_context, PeriodActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /** お知らせクリックリスナー */
    View.OnClickListener infomationClickListener = new View.OnClickListener() {
        // Launches HtmlActivity with the notice address, the "infomation" type key and its screen
        // name, then finishes settings.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#infomationClickListener]");

            String url = "http://api.app-host.example/infomation/infomation.php";
            Intent intent = new Intent(_context, HtmlActivity.class);
            intent.putExtra("htmlFile", url);
            intent.putExtra("htmlType", "infomation");
            intent.putExtra("screenName", "お知らせ画面");
            startActivity(intent);
            finish();
        }
    };

    /** 使い方クリックリスナー */
    View.OnClickListener manualClickListener = new View.OnClickListener() {
        // Help row: the same extras as the icon help button, so either path opens the same page.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#manualClickListener]");

            String url = "http://api.app-host.example/help/help.php";

            Intent intent = new Intent(_context, HtmlActivity.class);
            intent.putExtra("htmlFile", url);
            intent.putExtra("htmlType", "help");
            intent.putExtra("screenName", "使い方画面");
            startActivity(intent);
            finish();
        }
    };

    /** お問い合わせクリックリスナー */
    View.OnClickListener contactClickListener = new View.OnClickListener() {
        // Contact launch: the same extras as the icon contact button, including the fixed address
        // with an empty id parameter.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#contactClickListener]");

            Intent intent = new Intent(_context, HtmlActivity.class);
            intent.putExtra("htmlFile", "https://inquiry.app-host.example/sp-inq/JCL001?id=");
            intent.putExtra("htmlType", "contact");
            intent.putExtra("screenName", "問い合わせページ");
            startActivity(intent);
            finish();
        }
    };

    /** 利用規約リンククリックリスナー */
    View.OnClickListener kiyakuClickListener = new View.OnClickListener() {
        // Terms row: opens the service guide page through HtmlActivity and finishes settings.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#kiyakuClickListener]");

            Intent intent = new Intent(_context, HtmlActivity.class);
            intent.putExtra("htmlFile", "http://api.app-host.example/serviceguide/service_guide.php");
            intent.putExtra("htmlType", "service_guide");
            intent.putExtra("screenName", "利用規約ページ");
            startActivity(intent);
            finish();
        }
    };

    /** データバックアップクリックリスナー */
    View.OnClickListener backupClickListener = new View.OnClickListener() {
        // Opens BackupActivity and finishes; the row and icon data entries shown here use
        // DataRestoreActivity instead.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#backupClickListener]");

            Intent intent = new Intent(_context, BackupActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /** データ復元クリックリスナー */
    View.OnClickListener dataRestoreClickListener = new View.OnClickListener() {
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#dataRestoreClickListener]");

            Intent intent = new Intent(_context, DataRestoreActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /** 鍵番号クリックリスナー */
    View.OnClickListener keyNumberClickListener = new View.OnClickListener() {
        // Opens KeyNumberActivity through a class literal and finishes settings, whereas the icon
        // button addresses that screen by name and keeps settings open.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#keyNumberClickListener]");

            Intent intent = new Intent(_context, KeyNumberActivity.class);
            startActivity(intent);
            finish();
        }
    };

    // プライバシーポリシーページ
    View.OnClickListener onClickListenerPrivacyPolicy = new View.OnClickListener() {
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerPrivacyPolicy]");
            Intent intent = new Intent(_context, HtmlActivity.class);
            intent.putExtra("htmlFile", "http://api.app-host.example/privacypolicy/privacy_policy.php");
            intent.putExtra("htmlType", "privacy_policy");
            intent.putExtra("screenName", "プライバシーポリシーページ");
            startActivity(intent);
            finish();

        }
    };

    // 鍵番号設定 設定ボタンクリックリスナー
    View.OnClickListener onClickListenerSettingKeyNumber = new View.OnClickListener() {
        // Builds an intent naming the key-number screen only while the activity is not finishing;
        // the intent is not passed to startActivity here.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingKeyNumber]");
            if (!isFinishing()) {
                Intent intent = new Intent();
                intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                        "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.KeyNumberActivity");
            }
        }
    };
    // 鍵番号設定 OKボタンクリックリスナー
    View.OnClickListener onClickListenerSettingKeyNumberOkBtn = new View.OnClickListener() {
        // Handles OK in the key-number dialog in four cases. "Set" with an existing code opens
        // SecretCodeActivity in Modify mode. "Set" with no code opens EditSecretCodeActivity.
        // "Unset" with a code opens SecretCodeActivity in Delete mode. "Unset" with no code only
        // shows a message and closes the dialog. The first three cases also tear down the screen
        // and finish.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingKeyNumberOkBtn]");
            // Reads the radio button through the shared _dialog, so this is only valid while
            // _dialog still holds the key-number dialog built by createDialogSetKeyNumber.
            RadioButton setKeyNumberRBTN = (RadioButton) _dialog.findViewById(R.id.keyNumberSelectTypeSetRBTN);

            if (setKeyNumberRBTN.isChecked()) {
                Intent intent = new Intent();
                // Whether a code exists is decided by the stored secret code being non-empty;
                // _preferencesSecretCode is only created in createDialogSetKeyNumber, so that
                // builder must have run first.
                if (CommonUtils.isNotEmptyStr(_preferencesSecretCode.getSecretCode())) {
                    intent.putExtra("mode", "Modify");
                    intent.setClassName(
                            "jp.co.obraria.apps.lifestyle.cal",
                            "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretCodeActivity");
                    ToastUtils tu = new ToastUtils(ConfigActivity.this);
                    tu.setToastMessegge(R.string.settingKeyNumberUnsetConfirmAnounce);
                    tu.show(Toast.LENGTH_SHORT);
                } else {
                    intent.setClassName(
                            "jp.co.obraria.apps.lifestyle.cal",
                            "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity");
                }
                // After launching, the dialog is discarded, references are cleared and the
                // inflated views are removed before finish(), so nothing from this screen is left
                // attached while it closes.
                startActivity(intent);
                removeDialog(DIALOG_SET_KEY_NUMBER);
                _profileDao = null;
                _profile = null;
                inflater = null;
                includeLayout = null;
                parentLayout.removeAllViews();
                finish();
            } else {
                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                Intent intent = new Intent();
                // Unset path: with a stored code, deleting is handed to SecretCodeActivity in
                // Delete mode, and settings closes the same way as the set path.
                if (CommonUtils.isNotEmptyStr(_preferencesSecretCode.getSecretCode())) {
                    intent.putExtra("mode", "Delete");
                    intent.setClassName(
                            "jp.co.obraria.apps.lifestyle.cal",
                            "jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretCodeActivity");
                    startActivity(intent);
                    tu.setToastMessegge(R.string.settingKeyNumberUnsetConfirmAnounce);
                    tu.show(Toast.LENGTH_SHORT);
                    removeDialog(DIALOG_SET_KEY_NUMBER);
                    _profileDao = null;
                    _profile = null;
                    inflater = null;
                    includeLayout = null;
                    parentLayout.removeAllViews();
                    finish();
                } else {
                    // No code is stored, so there is nothing to remove: the user sees the no-lock
                    // message and settings stays open with only the dialog removed.
                    tu.setToastMessegge(R.string.noLockInfoMessage);
                    tu.show(Toast.LENGTH_SHORT);
                    removeDialog(DIALOG_SET_KEY_NUMBER);
                }
            }
        }
    };

    /** 鍵番号設定 Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingKeyNumberCancelBtn = new View.OnClickListener() {
        // removeDialog, rather than dismiss, discards the cached dialog, so the next showDialog
        // for this id rebuilds it and reads the preference again.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingKeyNumberCancelBtn]");
            removeDialog(DIALOG_SET_KEY_NUMBER);
        }
    };

    // 鍵番号設定ダイアログ作成
    private void createDialogSetKeyNumber() {
        // Builds the key-number dialog: the radio group shows "set" when the preference reports a
        // key number, otherwise "unset", and the OK and Cancel listeners above are attached.
        LogUtils.infoLog("[ConfigActivity#createDialogSetKeyNumber]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_key_number);

        // 鍵番号プリファレンス呼び出し
        _preferencesSecretCode = new PreferencesSecretCode(this);
        RadioGroup settingKeyNumberRadioGRP = (RadioGroup) _dialog.findViewById(R.id.settingKeyNumberRadioGRP);
        // This prefill is the only reading of the stored state before OK is pressed; the OK
        // listener then checks the stored code string, not this flag.
        if (_preferencesSecretCode.isSetkeyNumber()) {
            settingKeyNumberRadioGRP.check(R.id.keyNumberSelectTypeSetRBTN);
        } else {
            settingKeyNumberRadioGRP.check(R.id.keyNumberSelectTypeUnetRBTN);
        }

        Button settingKeyNumberOkBTN = (Button) _dialog.findViewById(R.id.settingKeyNumberOkBTN);
        settingKeyNumberOkBTN.setOnClickListener(onClickListenerSettingKeyNumberOkBtn);

        Button settingKeyNumberCancelBTN = (Button) _dialog.findViewById(R.id.settingKeyNumberCancelBTN);
        settingKeyNumberCancelBTN.setOnClickListener(onClickListenerSettingKeyNumberCancelBtn);
    }

    // 表示言語選択 クリックリスナー
    View.OnClickListener onClickListenerSettingLocale = new View.OnClickListener() {
        // Row version of the locale entry: shows the display-language dialog unless the activity
        // is finishing.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingLocale]");
            if (!isFinishing()) {
                showDialog(DIALOG_SET_LOCALE);
            }
        }
    };
    // OKボタンクリックリスナー
    View.OnClickListener onClickListenerLisenseAgreementPVOkBtn = new View.OnClickListener() {
        public void onClick(View v) {
            // The log tag names ProfileActivity, but this listener closes the language dialog of
            // this activity.
            LogUtils.infoLog("[ProfileActivity#onClickListenerLisenseAgreementPVOkBtn]");
            removeDialog(DIALOG_SET_LOCALE);
        }
    };

    // 表示言語選択ダイアログ作成
    private void createDialogSetLocale() {
        // The display-language dialog is informational: its layout is shown and its single button,
        // found under the license_agreement_pv_ok id, only removes it.
        LogUtils.infoLog("[ConfigActivity#createDialogSetLocale]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_conf_locale);

        // The same button id is used in the time-zone layout below, so each builder attaches its
        // own listener to its own copy.
        _dialog.findViewById(R.id.license_agreement_pv_ok)
                .setOnClickListener(
                        onClickListenerLisenseAgreementPVOkBtn);
    }

    // Infoタイムゾーン クリックリスナー
    View.OnClickListener onClickListenerInfoTimezone = new View.OnClickListener() {
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerInfoTimezone]");
            if (!isFinishing()) {
                showDialog(DIALOG_INFO_TIMEZONE);
            }
        }
    };
    // OKボタンクリックリスナー
    View.OnClickListener onClickListenerInfoTimezoneOkBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerInfoTimezoneOkBtn]");
            removeDialog(DIALOG_INFO_TIMEZONE);
        }
    };

    // Infoタイムゾーン ダイアログ作成
    private void createDialogInfoTimezone() {
        // Informational time-zone dialog built the same way as the language dialog; OK removes it,
        // so the next open rebuilds it.
        LogUtils.infoLog("[ConfigActivity#createDialogInfoTimezone]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_info_timezone);

        _dialog.findViewById(R.id.license_agreement_pv_ok)
                .setOnClickListener(
                        onClickListenerInfoTimezoneOkBtn);
    }

    // 頭痛予報利用 クリックリスナー
    View.OnClickListener headacheDiagnosisClickListener = new View.OnClickListener() {
        // Shows the headache dialog unless the activity is finishing; the shown setLayout does not
        // attach this listener to any view.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#headacheDiagnosisClickListener#onClick]");
            if (!isFinishing()) {
                showDialog(DIALOG_HEADACHE);
            }
        }
    };
    // 頭痛予報利用 OKボタンクリックリスナー
    View.OnClickListener onClickListenerSettingHeadacheUseOkBtn = new View.OnClickListener() {
        // Saves the headache setting. With "use" chosen and a stored headache type of 9, it opens
        // the diagnosis screen and leaves the use status unchanged. With "use" and any other type,
        // it stores 1. With "not use", it stores 0. For example, type 2 with "use" stores 1 and
        // shows the use-complete message.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingHeadacheUseOkBtn]");
            RadioButton useRBTN = (RadioButton) _dialog.findViewById(R.id.useRBTN);

            int message = 0;
            try {
                if (useRBTN.isChecked()) {
                    // The DAO returned here is not kept; the code continues straight to the stored
                    // headache type.
                    DaoHelper.getHeadacheDiagnosisDao(_context);
                    // 頭痛タイプ未診断の場合は診断画面へ
                    if (_preferencesHeadache.getHeadacheType() == 9) {
                        Intent intent = new Intent(_context, HeadacheDiagnosisActivity.class);
                        startActivity(intent);
                    } else {
                        _preferencesHeadache.setUseStatus(1);
                        message = R.string.settingHeadacheUseCompleteMessage;
                    }
                } else {
                    _preferencesHeadache.setUseStatus(0);
                    message = R.string.settingHeadacheNotUseCompleteMessage;
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block removes the dialog even when a preference write throws; the
                // exception is only printed, and no toast appears in that case.
                removeDialog(DIALOG_HEADACHE);
            }
        }
    };


    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingHeadacheUseCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingStartWeekDayCancelBtn]");
            removeDialog(DIALOG_HEADACHE);
        }
    };

    // 頭痛予報利用 ダイアログ作成
    private void createDialogSetHeadacheUse() {
        // Builds the headache dialog with a PreferencesHeadache on the application context; the OK
        // listener above depends on this field being set first.
        LogUtils.infoLog("[ConfigActivity#createDialogSetHeadacheUse]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_headache);

        // 頭痛予報プリファレンス呼び出し
        _preferencesHeadache = new PreferencesHeadache(getApplicationContext());
        RadioGroup settingHeadacheRadioGRP = (RadioGroup) _dialog.findViewById(R.id.settingHeadacheRadioGRP);
        // "Not use" is checked first as the default, and "use" replaces it only for a stored
        // status of exactly 1; any other value shows "not use".
        settingHeadacheRadioGRP.check(R.id.notuseRBTN);
        if (_preferencesHeadache.getUseStatus() == 1) {
            settingHeadacheRadioGRP.check(R.id.useRBTN);
        }

        Button settingHeadacheOkBTN = (Button) _dialog.findViewById(R.id.settingHeadacheOkBTN);
        settingHeadacheOkBTN.setOnClickListener(onClickListenerSettingHeadacheUseOkBtn);

        Button settingHeadacheCancelBTN = (Button) _dialog.findViewById(R.id.settingHeadacheCanselBTN);
        settingHeadacheCancelBTN.setOnClickListener(onClickListenerSettingHeadacheUseCancelBtn);
    }

    // 体調設定 クリックリスナー
    View.OnClickListener onClickListenerSettingHealthType = new View.OnClickListener() {
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingHealthType]");
            if (!isFinishing()) {
                showDialog(DIALOG_SET_HEALTH_TYPE);
            }
        }
    };
    // 体調設定 OKボタンクリックリスナー
    View.OnClickListener onClickListenerSettingHealthTypeOkBtn = new View.OnClickListener() {
        // Stores the unit choices as 0 or 1: Celsius is 0 and Fahrenheit 1, kilograms 0 and pounds
        // 1. For example, choosing F and KG writes temp 1 and weight 0, then shows the completion
        // message.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingHealthTypeOkBtn]");

            RadioButton checkedRadioButtonTempC = (RadioButton) _dialog
                    .findViewById(R.id.radiobutton_C);
            RadioButton checkedRadioButtonWeightKG = (RadioButton) _dialog
                    .findViewById(R.id.radiobutton_KG);

            // Both writes happen before the toast; if either throws, the toast is skipped, but
            // finally still removes the dialog.
            try {
                if (checkedRadioButtonTempC.isChecked()) {
                    _preferencesHealth.setTempType(0);
                } else {
                    _preferencesHealth.setTempType(1);
                }
                if (checkedRadioButtonWeightKG.isChecked()) {
                    _preferencesHealth.setWeightType(0);
                } else {
                    _preferencesHealth.setWeightType(1);
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(R.string.settingHealthTypeCompleteMessage);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Removing instead of dismissing forces a rebuild on the next open, so the radio
                // buttons reflect the values just saved.
                removeDialog(DIALOG_SET_HEALTH_TYPE);
            }
        }
    };

    // 体調設定 Cancelボタンクリックリスナー
    View.OnClickListener onClickListenerSettingHealthTypeCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingHealthTypeCancelBtn]");
            removeDialog(DIALOG_SET_HEALTH_TYPE);
        }
    };

    // 体調設定ダイアログ作成
    private void createDialogSetHealthType() {
        // Builds the units dialog and creates the PreferencesHealth that the OK listener writes
        // to, so it must run before OK can be handled.
        LogUtils.infoLog("[ConfigActivity#createDialogSetHealthType]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_health_type);

        _preferencesHealth = new PreferencesHealth(this);
        RadioGroup radioGroupTemp = (RadioGroup) _dialog.findViewById(R.id.radiogroupTemp);
        // Celsius is checked by default and Fahrenheit only for a stored value of 1, so any value
        // other than 1, such as 0 or an unexpected 2, shows Celsius; weight follows the same rule
        // with kilograms.
        radioGroupTemp.check(R.id.radiobutton_C);
        if (_preferencesHealth.getTempType() == 1) {
            radioGroupTemp.check(R.id.radiobutton_F);
        }

        RadioGroup radioGroupWeight = (RadioGroup) _dialog.findViewById(R.id.radiogroupWeight);
        radioGroupWeight.check(R.id.radiobutton_KG);
        if (_preferencesHealth.getWeightType() == 1) {
            radioGroupWeight.check(R.id.radiobutton_LB);
        }

        // The OK and Cancel buttons are also kept in fields; they are re-fetched each time the
        // dialog is rebuilt.
        _settingHelthTypeOkBTN = (Button) _dialog.findViewById(R.id.settingHelthTypeOkBTN);
        _settingHelthTypeOkBTN.setOnClickListener(onClickListenerSettingHealthTypeOkBtn);

        _settingHelthTypeCancelBTN = (Button) _dialog
                .findViewById(R.id.settingHelthTypeCancelBTN);
        _settingHelthTypeCancelBTN
                .setOnClickListener(onClickListenerSettingHealthTypeCancelBtn);
    }

    // 生理アラーム設定 クリックリスナー
    View.OnClickListener onClickListenerSettingPeriodAlarm = new View.OnClickListener() {
        public void onClick(final View _view) {
            // Row version of the alarm entry: opens the combined alarm dialog unless the activity
            // is finishing.
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarm]");
            if (!isFinishing()) {
                showDialog(DIALOG_SET_PERIOD_ALARM);
            }
        }
    };
    // 生理アラーム設定 OKボタンクリックリスナー
    View.OnClickListener onClickListenerSettingPeriodAlarmOkBtn = new View.OnClickListener() {
        // Applies all three alarm switches in the combined dialog. Each one both stores a code and
        // sets or resets its alarm. Start day uses 2 for on and 3 for off, the pre-period alarm 0
        // and 1, and the end day 4 and 5. The codes differ per switch, so each preference must be
        // read with its own value.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmOkBtn]");

            // All three radios come from the shared _dialog, which must still hold the combined
            // layout built by createDialogSetPeriodAlarm.
            RadioButton settingPeriodTodayAlarmSetRBTN = (RadioButton)_dialog.findViewById(R.id.settingPeriodTodayAlarmSetRBTN);
            RadioButton settingPeriodAlarmSetRBTN = (RadioButton)_dialog.findViewById(R.id.settingPeriodAlarmSetRBTN);
            RadioButton settingPeriodEndAlarmSetRBTN = (RadioButton)_dialog.findViewById(R.id.settingPeriodEndAlarmSetRBTN);

            int message = 0;
            try {
                // Each branch pairs a preference write with the matching CalendarUtils call on the
                // application context, so the stored code and the scheduled alarm move together.
                if (settingPeriodTodayAlarmSetRBTN.isChecked()) {
                    _preferencesPeriodTodayAlarm.setPeriodAlarm(2);
                    CalendarUtils.setPeriodTodayAlarm(_context.getApplicationContext());
                } else {
                    _preferencesPeriodTodayAlarm.setPeriodAlarm(3);
                    CalendarUtils.resetPeriodTodayAlarm(_context.getApplicationContext());
                }

                if(settingPeriodAlarmSetRBTN.isChecked()){
                    _preferencesPeriodAlarm.setPeriodAlarm(0);
                    CalendarUtils.setPeriodAlarm(_context.getApplicationContext());
                }else{
                    _preferencesPeriodAlarm.setPeriodAlarm(1);
                    CalendarUtils.resetAlarm(_context.getApplicationContext());
                }

                if(settingPeriodEndAlarmSetRBTN.isChecked()){
                    _preferencesPeriodEndAlarm.setPeriodAlarm(4);
                    CalendarUtils.setPeriodEndAlarm(_context.getApplicationContext());
                } else {
                    _preferencesPeriodEndAlarm.setPeriodAlarm(5);
                    CalendarUtils.resetPeriodEndAlarm(_context.getApplicationContext());
                }
                // Picks the toast text. The first test sets the "unset" message when any switch is
                // off, and the second replaces it with the "set" message when any switch is on.
                // For example, all three off gives "unset", today on with the others off gives
                // "set", and all on skips the first test and gives "set".
                if (!settingPeriodTodayAlarmSetRBTN.isChecked() || !settingPeriodAlarmSetRBTN.isChecked() || !settingPeriodEndAlarmSetRBTN.isChecked()) {
                    message = R.string.settingPeriodAlarmUnsetCompleteMessage;
                }
                if (settingPeriodTodayAlarmSetRBTN.isChecked() || settingPeriodAlarmSetRBTN.isChecked() || settingPeriodEndAlarmSetRBTN.isChecked()) {
                    message = R.string.settingPeriodAlarmSetCompleteMessage;
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The combined dialog is always removed, even if a write or CalendarUtils call
                // throws partway, which can leave earlier switches saved and later ones not.
                removeDialog(DIALOG_SET_PERIOD_ALARM);
            }
        }
    };

    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingPeriodAlarmCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmCancelBtn]");
            removeDialog(DIALOG_SET_PERIOD_ALARM);
        }
    };

    /**
     * Created in createDialogSetPeriodAlarm and written by the combined OK listener; it is null
     * until that builder runs.
     */
    private PreferencesPeriodAlarm _preferencesPeriodAlarm = null;

    // 生理アラーム設定ダイアログ作成
    private void createDialogSetPeriodAlarm() {
        // Builds the combined alarm dialog and creates all three alarm preferences on the
        // application context, which the OK listener needs.
        LogUtils.infoLog("[ConfigActivity#createDialogSetPeriodAlarm]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_period_alarm);

        _preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(_context.getApplicationContext());
        _preferencesPeriodAlarm = new PreferencesPeriodAlarm(_context.getApplicationContext());
        _preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(_context.getApplicationContext());

        RadioGroup settingPeriodTodayAlarmRadioGRP = (RadioGroup)_dialog.findViewById(R.id.settingPeriodTodayAlarmRadioGRP);
        RadioGroup settingPeriodAlarmRadioGRP = (RadioGroup)_dialog.findViewById(R.id.settingPeriodAlarmRadioGRP);
        RadioGroup settingPeriodEndAlarmRadioGRP = (RadioGroup)_dialog.findViewById(R.id.settingPeriodEndAlarmRadioGRP);
        // Each group shows "set" only for its own "on" code: 2 for start day, 0 for pre-period and
        // 4 for the end day; any other stored value shows "unset".
        if (_preferencesPeriodTodayAlarm.getPeriodAlarm() == 2) {
            settingPeriodTodayAlarmRadioGRP.check(R.id.settingPeriodTodayAlarmSetRBTN);
        } else {
            settingPeriodTodayAlarmRadioGRP.check(R.id.settingPeriodTodayAlarmUnetRBTN);
        }

        if (_preferencesPeriodAlarm.getPeriodAlarm() == 0) {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmSetRBTN);
        } else {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmUnetRBTN);
        }

        if (_preferencesPeriodEndAlarm.getPeriodAlarm() == 4) {
            settingPeriodEndAlarmRadioGRP.check(R.id.settingPeriodEndAlarmSetRBTN);
        } else {
            settingPeriodEndAlarmRadioGRP.check(R.id.settingPeriodEndAlarmUnetRBTN);
        }

        Button settingPeriodAlarmOkBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmOkBTN);
        Button settingPeriodAlarmCancelBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmCancelBTN);

        settingPeriodAlarmOkBTN.setOnClickListener(onClickListenerSettingPeriodAlarmOkBtn);
        settingPeriodAlarmCancelBTN.setOnClickListener(onClickListenerSettingPeriodAlarmCancelBtn);
    }

    // 生理当日アラーム設定ダイアログ作成
    private void createDialogSetPeriodTodayAlarm() {
        // Builds a start-day alarm dialog from the combined layout, but only the middle radio
        // group is filled and read; it shows "set" when the stored start-day value is 0.
        LogUtils.infoLog("[ConfigActivity#createDialogSetPeriodAlarm]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_period_alarm);

        _preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(_context.getApplicationContext());

        // Only this group is checked here; the other two groups in the layout are left at whatever
        // state the layout file defines.
        RadioGroup settingPeriodAlarmRadioGRP = (RadioGroup)_dialog.findViewById(R.id.settingPeriodAlarmRadioGRP);
        if (_preferencesPeriodTodayAlarm.getPeriodAlarm() == 0) {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmSetRBTN);
        } else {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmUnetRBTN);
        }

        Button settingPeriodAlarmOkBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmOkBTN);
        settingPeriodAlarmOkBTN.setOnClickListener(onClickListenerSettingPeriodAlarmTodayOkBtn);

        Button settingPeriodAlarmCancelBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmCancelBTN);
        settingPeriodAlarmCancelBTN.setOnClickListener(onClickListenerSettingPeriodAlarmTodayCancelBtn);
    }

    // 生理終了アラーム設定ダイアログ作成
    private void createDialogSetPeriodEndAlarm() {
        // Builds an end-day alarm dialog from the combined layout, filling the middle radio group
        // from the end-day preference and showing "set" for a stored 0.
        LogUtils.infoLog("[ConfigActivity#createDialogSetPeriodAlarm]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_period_alarm);

        _preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(_context.getApplicationContext());

        RadioGroup settingPeriodAlarmRadioGRP = (RadioGroup)_dialog.findViewById(R.id.settingPeriodAlarmRadioGRP);

        // Only the middle group is filled; OK reads the same group through its set button.
        if (_preferencesPeriodEndAlarm.getPeriodAlarm() == 0) {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmSetRBTN);
        } else {
            settingPeriodAlarmRadioGRP.check(R.id.settingPeriodAlarmUnetRBTN);
        }
        Button settingPeriodAlarmOkBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmOkBTN);
        settingPeriodAlarmOkBTN.setOnClickListener(onClickListenerSettingPeriodEndAlarmOkBtn);

        Button settingPeriodAlarmCancelBTN = (Button) _dialog.findViewById(R.id.settingPeriodAlarmCancelBTN);
        settingPeriodAlarmCancelBTN.setOnClickListener(onClickListenerSettingPeriodEndAlarmCancelBtn);
    }

    /** OKボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingPeriodAlarmTodayOkBtn = new View.OnClickListener() {
        // Stores 2 and sets the start-day alarm when "set" is chosen; otherwise it stores 3 and
        // calls CalendarUtils.resetAlarm. Either way it shows a toast and removes the dialog under
        // id 9.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmTodayOkBtn]");
            RadioButton settingPeriodAlarmSetRBTN = (RadioButton) _dialog.findViewById(R.id.settingPeriodAlarmSetRBTN);
            int message = 0;
            try {
                // Reads the middle group's "set" button, the same one
                // createDialogSetPeriodTodayAlarm filled.
                if (settingPeriodAlarmSetRBTN.isChecked()) {
                    _preferencesPeriodTodayAlarm.setPeriodAlarm(2);
                    message = R.string.settingPeriodAlarmSetCompleteMessage;
                    CalendarUtils.setPeriodTodayAlarm(_context.getApplicationContext());
                } else {
                    _preferencesPeriodTodayAlarm.setPeriodAlarm(3);
                    message = R.string.settingPeriodAlarmUnsetCompleteMessage;
                    // The off branch calls resetAlarm, the same call the combined dialog uses for
                    // the pre-period switch, not resetPeriodTodayAlarm.
                    CalendarUtils.resetAlarm(_context.getApplicationContext());
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeDialog(DIALOG_SET_PERIOD_TODAY_ALARM);
            }
        }
    };

    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingPeriodAlarmTodayCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmCancelBtn]");
            removeDialog(DIALOG_SET_PERIOD_TODAY_ALARM);
        }
    };

    /** OKボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingPeriodEndAlarmOkBtn = new View.OnClickListener() {
        // End-day version of the listener above: stores 4 and sets the end alarm, or stores 5 and
        // calls resetAlarm, then shows a toast and removes the dialog under id 10.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmTodayOkBtn]");
            RadioButton settingPeriodAlarmSetRBTN = (RadioButton) _dialog.findViewById(R.id.settingPeriodAlarmSetRBTN);
            int message = 0;
            try {
                // Relies on _preferencesPeriodEndAlarm having been created by one of the two
                // end-alarm builders; if it is still null, the exception is printed and finally
                // still removes the dialog.
                if (settingPeriodAlarmSetRBTN.isChecked()) {
                    _preferencesPeriodEndAlarm.setPeriodAlarm(4);
                    message = R.string.settingPeriodAlarmSetCompleteMessage;
                    CalendarUtils.setPeriodEndAlarm(_context.getApplicationContext());
                } else {
                    _preferencesPeriodEndAlarm.setPeriodAlarm(5);
                    message = R.string.settingPeriodAlarmUnsetCompleteMessage;
                    CalendarUtils.resetAlarm(_context.getApplicationContext());
                }
                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeDialog(DIALOG_SET_PERIOD_END_ALARM);
            }
        }
    };

    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingPeriodEndAlarmCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingPeriodAlarmCancelBtn]");
            removeDialog(DIALOG_SET_PERIOD_END_ALARM);
        }
    };
    /**
     * Start-day and end-day alarm preferences shared by the combined dialog and the single-alarm
     * dialogs; whichever builder ran last supplies the instance the OK listeners write to.
     */
    private PreferencesPeriodTodayAlarm _preferencesPeriodTodayAlarm = null;
    private PreferencesPeriodEndAlarm _preferencesPeriodEndAlarm = null;

    // 週開始曜日設定 クリックリスナー
    View.OnClickListener onClickListenerSettingStartWeekDay = new View.OnClickListener() {
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingStartWeekDay]");
            if (!isFinishing()) {
                showDialog(DIALOG_SET_WEEKDAY_START);
            }
        }
    };
    /** OKボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingStartWeekDayOkBtn = new View.OnClickListener() {
        // Stores the week start as 1 for Monday and 0 otherwise, so anything other than the Monday
        // radio counts as Sunday, then shows the matching message.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingStartWeekDayOkBtn]");
            RadioButton mondayRBTN = (RadioButton) _dialog.findViewById(R.id.mondayRBTN);
            int message = 0;
            try {
                // Only the Monday radio is read; the Sunday case is inferred from it not being
                // checked.
                if (mondayRBTN.isChecked()) {
                    _preferencesWeekDayStart.setWeekDayStart(1);
                    message = R.string.settingStartWeekdayMondayCompleteMessage;
                } else {
                    _preferencesWeekDayStart.setWeekDayStart(0);
                    message = R.string.settingStartWeekdaySundayCompleteMessage;
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Removed in finally so the next open rebuilds the dialog and shows the value just
                // stored.
                removeDialog(DIALOG_SET_WEEKDAY_START);
            }
        }
    };

    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingStartWeekDayCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingStartWeekDayCancelBtn]");
            removeDialog(DIALOG_SET_WEEKDAY_START);
        }
    };

    // 週開始曜日設定ダイアログ作成
    private void createDialogSetWeekdayStart() {
        // Builds the week-start dialog and creates the PreferencesWeekDayStart that the OK
        // listener writes; the log tag uses an older method name.
        LogUtils.infoLog("[ConfigActivity#showDialogSettingStartWeekDay]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_start_weekday);

        _preferencesWeekDayStart = new PreferencesWeekDayStart(getApplicationContext());
        RadioGroup settingStartWeekDayRadioGRP = (RadioGroup) _dialog
                .findViewById(R.id.settingStartWeekDayRadioGRP);
        // Sunday is checked first and replaced by Monday only for a stored 1; for example, stored
        // 0 or any other value shows Sunday.
        settingStartWeekDayRadioGRP.check(R.id.sundayRBTN);
        if (_preferencesWeekDayStart.getWeekDayStart() == 1) {
            settingStartWeekDayRadioGRP.check(R.id.mondayRBTN);
        }

        Button settingStartWeekDayOkBTN = (Button) _dialog
                .findViewById(R.id.settingStartWeekDayOkBTN);
        settingStartWeekDayOkBTN
                .setOnClickListener(onClickListenerSettingStartWeekDayOkBtn);

        Button settingStartWeekDayCancelBTN = (Button) _dialog
                .findViewById(R.id.settingStartWeekDayCanselBTN);
        settingStartWeekDayCancelBTN
                .setOnClickListener(onClickListenerSettingStartWeekDayCancelBtn);
    }

    // お知らせアラーム設定 クリックリスナー
    View.OnClickListener onClickListenerSettingInfomationAlarm = new View.OnClickListener() {
        // Shows the notice-alarm dialog unless the activity is finishing; the shown setLayout does
        // not attach this listener.
        public void onClick(final View _view) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingInfomationAlarm]");
            if (!isFinishing()) {
                showDialog(DIALOG_SET_INFORMATION_ALARM);
            }
        }
    };

    /** OKボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingInformationAlarmOkBtn = new View.OnClickListener() {
        // Stores 0 and sets the notice alarm when the "set" radio is checked; otherwise it stores
        // 1 and resets it. Either way it shows the matching toast and removes the dialog.
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingInformationAlarmOkBtn]");

            RadioButton button = (RadioButton) _dialog
                    .findViewById(R.id.informationAlarmSelectTypeSetRBTN);
            int message = 0;
            try {
                // The stored code is 0 for on and 1 for off, the reverse order of the labels; the
                // builder below uses the same rule when it fills the radios.
                if (button.isChecked()) {
                    _preferencesInfomationAlarm
                            .setInfomationAlarm(0);
                    message = R.string.settingInformationAlarmSetCompleteMessage;
                    CalendarUtils.setInfomationAlarm(_context.getApplicationContext());
                } else {
                    _preferencesInfomationAlarm
                            .setInfomationAlarm(1);
                    message = R.string.settingInformationAlarmUnsetCompleteMessage;
                    CalendarUtils.resetInformationAlarm(_context.getApplicationContext());
                }

                ToastUtils tu = new ToastUtils(ConfigActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeDialog(DIALOG_SET_INFORMATION_ALARM);
            }
        }
    };

    /** Cancelボタンクリックリスナー */
    View.OnClickListener onClickListenerSettingInformationAlarmCancelBtn = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ConfigActivity#onClickListenerSettingInformationAlarmCancelBtn]");
            removeDialog(DIALOG_SET_INFORMATION_ALARM);
        }
    };

    private String _message = "";
    private boolean dialogForRestart = false;
    /**
     * Set to true by onUserLeaveHint.
     */
    private boolean _homeKeyClickFlg = false;

    /**
     * Created by createDialogSetInformationAlarm on the application context; the notice-alarm OK
     * listener writes through it.
     */
    private PreferencesInfomationAlarm _preferencesInfomationAlarm = null;

    // お知らせアラーム設定ダイアログ作成
    private void createDialogSetInformationAlarm() {
        // Builds the notice-alarm dialog; unlike the other builders, it creates the preference
        // before the dialog, but the order does not matter because neither step uses the other.
        LogUtils.infoLog("[ConfigActivity#showDialogSettingInformationsAlarm]");

        _preferencesInfomationAlarm = new PreferencesInfomationAlarm(_context
                .getApplicationContext());
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_setting_information_alarm);

        RadioGroup settingInformationAlarmRadioGRP = (RadioGroup) _dialog
                .findViewById(R.id.settinginformationAlarmRadioGRP);
        // A stored 0 shows "set"; any other value, for example 1, shows "unset".
        if (_preferencesInfomationAlarm.getInfomationAlarm() == 0) {
            settingInformationAlarmRadioGRP
                    .check(R.id.informationAlarmSelectTypeSetRBTN);
        } else {
            settingInformationAlarmRadioGRP
                    .check(R.id.informationAlarmSelectTypeUnetRBTN);
        }

        // The settinginformation ids use a lowercase i, unlike the other dialog ids; they must
        // match the layout exactly, or findViewById returns null and setOnClickListener throws.
        Button settingInformationAlarmOkBTN = (Button) _dialog
                .findViewById(R.id.settinginformationAlarmOkBTN);
        settingInformationAlarmOkBTN
                .setOnClickListener(onClickListenerSettingInformationAlarmOkBtn);

        Button settingInformationAlarmCancelBTN = (Button) _dialog
                .findViewById(R.id.settinginformationAlarmCancelBTN);
        settingInformationAlarmCancelBTN
                .setOnClickListener(onClickListenerSettingInformationAlarmCancelBtn);
    }
}
