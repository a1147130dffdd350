/*
 * Builds the settings screen: a grid of square tiles, each of which either pushes another fragment
 * through App.activity or opens a dialog that edits one stored preference. Most preference dialogs
 * follow one pattern: pre-select a radio button from the stored value, then on OK write 0 or 1
 * back and show a toast. The mail-magazine tile loads the stored profile into mProfile and lets
 * the user pick an option. It then posts the profile through AsyncHttpPostMailMagagine and builds
 * a parameter map in mEvvirexParams. The task reports back through postExecute, which saves the
 * profile and passes the map to GCMUtilities only when the server replies with code 000.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvirex.android.lib.gcm.GCMUtilities;

import java.util.HashMap;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.HeadacheDiagnosisActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostMailMagagine;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * Implements the task callback so the mail-magazine post reports back to this fragment; mProfile
 * and mEvvirexParams carry state from the list click handler to that callback.
 */
public class ConfigFragment extends BaseFragment implements AsyncHttpPostMailMagagine.AsyncTaskCallback {
    /**
     * Inflated layout, kept so onCreateView can hand back the same view instead of inflating a new
     * one when the fragment's view is requested again.
     */
    private View rootView;
    /**
     * Loaded each time the mail-magazine dialog opens; its mail-magazine choice is changed in
     * memory before the post and written to the database only in postExecute on success.
     */
    private Profile mProfile;
    /**
     * Values for GCMUtilities.update, built in the list click handler and read in postExecute;
     * null until the first selection has been made.
     */
    private HashMap<String, String> mEvvirexParams;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A cached view is returned as is, so onViewCreated runs again on the same views;
        // otherwise layout_config is inflated with attachToRoot false, because the fragment
        // framework adds the view to the container itself.
        if (this.rootView != null)
            return this.rootView;
        else
            return inflater.inflate(R.layout.layout_config, container, false);
    }


    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        // Cached before anything else, because setViewClickListener and the lookups below all
        // search rootView.
        rootView = v;

        setViewClickListener();

        TextView version = (TextView) rootView.findViewById(R.id.Version_Text);
        String versionStr = AppInfoUtils.getVersionName(getContext());
        // The label text from resources with the app's version name appended directly after it.
        version.setText(ConfigFragment.this.getString(R.string.VersionInfo) + versionStr);

        TextView osVersion = (TextView) rootView.findViewById(R.id.OS_Version_Text);
        // Build.VERSION.RELEASE is the user-visible Android version string, such as 8.1.0.
        String osVersionStr = Build.VERSION.RELEASE;
        osVersion.setText(ConfigFragment.this.getString(R.string.OSInfo) + osVersionStr);

        // Resets the activity-wide isChangingFragment flag now that this screen's views are set
        // up.
        App.activity.isChangingFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view each time the fragment resumes, not only when it is first
        // created.
        CommonUtils.sendGoogleAnalytics(this.getContext(), "設定画面");
    }

    private void setViewClickListener() {

        // Side length of every tile: a third of App.activity.getWidth(), so three tiles fit in a
        // row; for a width of 1080 each tile becomes 360 by 360.
        final int IMAGE_WIDTH = App.activity.getWidth() / 3;

        // Every tile below follows the same three steps: find it in rootView, replace its layout
        // params with square IMAGE_WIDTH ones, and attach a click listener.
        LinearLayout Button_ConfigProfile = (LinearLayout) rootView.findViewById(R.id.Button_ConfigProfile);
        Button_ConfigProfile.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_ConfigProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileEditFragment fragment = new ProfileEditFragment();
                // An empty Bundle, so ProfileEditFragment gets non-null arguments that hold no
                // keys.
                Bundle args = new Bundle();
                fragment.setArguments(args);
                // Every navigation tile goes through App.activity.nextFragment with the same
                // second argument, 5.
                App.activity.nextFragment(fragment, 5);
            }
        });

        LinearLayout Button_Backup = (LinearLayout) rootView.findViewById(R.id.Button_Backup);
        Button_Backup.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Backup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataRestoreFragment dataRestoreFragment = new DataRestoreFragment();
                App.activity.nextFragment(dataRestoreFragment, 5);
            }
        });

        // Unlike the navigation tiles, this tile and the timezone, health-type, mail-magazine and
        // headache tiles open a dialog over this screen and stay on it.
        LinearLayout Button_WeekDayStart = (LinearLayout) rootView.findViewById(R.id.Button_WeekDayStart);
        Button_WeekDayStart.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_WeekDayStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialogSetWeekdayStart();
            }
        });
        LinearLayout Button_Secret = (LinearLayout) rootView.findViewById(R.id.Button_Secret);
        Button_Secret.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Secret.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyNumberFragment keyNumberFragment = new KeyNumberFragment();
                App.activity.nextFragment(keyNumberFragment, 5);
            }
        });

        LinearLayout Button_Period_Alerm = (LinearLayout) rootView.findViewById(R.id.Button_Period_Alerm);
        Button_Period_Alerm.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Period_Alerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PeriodAlarmFragment fragment = new PeriodAlarmFragment();
                App.activity.nextFragment(fragment, 5);
            }
        });

        LinearLayout Button_Infomation_Alerm = (LinearLayout) rootView.findViewById(R.id.Button_Infomation_Alerm);
        Button_Infomation_Alerm.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Infomation_Alerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InformationAlarmFragment fragment = new InformationAlarmFragment();
                App.activity.nextFragment(fragment, 5);
            }
        });

        LinearLayout Button_ConfigManual = (LinearLayout) rootView.findViewById(R.id.Button_ConfigManual);
        Button_ConfigManual.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_ConfigManual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // WebViewFragment is configured by three Bundle entries: htmlFile, a URL from
                // URLConstant, plus htmlType and screenName; the help, information, contact, terms
                // and privacy tiles differ only in these values.
                WebViewFragment v1 = new WebViewFragment();
                Bundle b1 = new Bundle();
                b1.putSerializable("htmlFile", URLConstant.URL_FOR_HELP_WEB);
                b1.putSerializable("htmlType", "help");
                b1.putSerializable("screenName", "使い方画面");
                v1.setArguments(b1);

                App.activity.nextFragment(v1, 5);
            }
        });

        LinearLayout Button_Infomation = (LinearLayout) rootView.findViewById(R.id.Button_Infomation);
        Button_Infomation.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Infomation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebViewFragment v2 = new WebViewFragment();
                Bundle b2 = new Bundle();
                b2.putSerializable("htmlFile", URLConstant.URL_FOR_INFORMATION_WEB);
                b2.putSerializable("htmlType", "infomation");
                b2.putSerializable("screenName", "お知らせ画面");
                v2.setArguments(b2);

                App.activity.nextFragment(v2, 5);
            }
        });

        LinearLayout Button_Thermometer = (LinearLayout) rootView.findViewById(R.id.Button_Thermometer);
        Button_Thermometer.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Thermometer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ThermometerHelpFragment fragment = new ThermometerHelpFragment();
                App.activity.nextFragment(fragment, 5);

            }
        });

        LinearLayout Button_ConfigContact = (LinearLayout) rootView.findViewById(R.id.Button_ConfigContact);
        Button_ConfigContact.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_ConfigContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebViewFragment v3 = new WebViewFragment();
                Bundle b3 = new Bundle();
                b3.putSerializable("htmlFile", URLConstant.URL_FOR_CONTACT);
                b3.putSerializable("htmlType", "contact");
                b3.putSerializable("screenName", "問い合わせページ");
                v3.setArguments(b3);

                App.activity.nextFragment(v3, 5);
            }
        });

        LinearLayout Button_ConfigKiyaku = (LinearLayout) rootView.findViewById(R.id.Button_ConfigKiyaku);
        Button_ConfigKiyaku.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_ConfigKiyaku.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewFragment v3 = new WebViewFragment();
                Bundle b3 = new Bundle();
                b3.putSerializable("htmlFile", URLConstant.URL_FOR_SERVICE_GUIDE);
                b3.putSerializable("htmlType", "service_guide");
                b3.putSerializable("screenName", "利用規約ページ");
                v3.setArguments(b3);

                App.activity.nextFragment(v3, 5);

            }
        });

        LinearLayout Button_Set_MailMagagine = (LinearLayout) rootView.findViewById(R.id.Button_Set_MailMagagine);
        Button_Set_MailMagagine.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Set_MailMagagine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choices come from the mailmagazine string array; the tapped index is later
                // stored as the profile's mail-magazine value.
                String[] mailmagazine = getResources().getStringArray(R.array.mailmagazine);
                showMailMagagineSelectDialog(mailmagazine);
            }
        });

        LinearLayout Button_Info_Timezone = (LinearLayout) rootView.findViewById(R.id.Button_Info_Timezone);
        Button_Info_Timezone.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Info_Timezone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialogInfoTimezone();
            }
        });

        LinearLayout Button_Info_HealthType = (LinearLayout) rootView.findViewById(R.id.Button_Info_HealthType);
        Button_Info_HealthType.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Info_HealthType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialogSetHealthType();
            }
        });

        LinearLayout Button_Privacy_Policy = (LinearLayout) rootView.findViewById(R.id.Button_Privacy_Policy);
        Button_Privacy_Policy.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_Privacy_Policy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewFragment v4 = new WebViewFragment();
                Bundle b4 = new Bundle();
                b4.putSerializable("htmlFile", URLConstant.URL_FOR_PRIVACY_POLICY);
                b4.putSerializable("htmlType", "privacy_policy");
                b4.putSerializable("screenName", "プライバシーポリシーページ");
                v4.setArguments(b4);

                App.activity.nextFragment(v4, 5);
            }
        });

        LinearLayout Button_HeadacheDiagnosis = (LinearLayout) rootView.findViewById(R.id.Button_HeadacheDiagnosis);
        Button_HeadacheDiagnosis.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
        Button_HeadacheDiagnosis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialogSetHeadacheUse();
            }
        });
    }

    /**
     * Lets the user pick temperature and weight units and, on OK, stores both as 0 or 1 in
     * PreferencesHealth.
     */
    private void createDialogSetHealthType() {
        LogUtils.i("[ConfigActivity#createDialogSetHealthType]");

        // A plain Dialog with a custom layout, so its OK and Cancel buttons are looked up in that
        // layout and wired by hand; the other settings dialogs are built the same way.
        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        _dialog.setContentView(R.layout.layout_dialog_setting_health_type);
        _dialog.setOwnerActivity(this.getActivity());

        final PreferencesHealth _preferencesHealth = new PreferencesHealth(getContext());

        RadioGroup radiogroup = (RadioGroup) _dialog.findViewById(R.id.radiogroupTemp);
        // Celsius is checked first as the default and replaced by Fahrenheit only when
        // getTempType() is 1; any other stored value shows Celsius.
        radiogroup.check(R.id.radiobutton_C);

        if (_preferencesHealth.getTempType() == 1) {
            radiogroup.check(R.id.radiobutton_F);
        }

        RadioGroup radiogroupWeight = (RadioGroup) _dialog.findViewById(R.id.radiogroupWeight);
        // Same rule for weight: kilograms unless getWeightType() is 1.
        radiogroupWeight.check(R.id.radiobutton_KG);

        if (_preferencesHealth.getWeightType() == 1) {
            radiogroupWeight.check(R.id.radiobutton_LB);
        }

        Button settingHelthTypeOkBTN = (Button) _dialog.findViewById(R.id.settingHelthTypeOkBTN);
        settingHelthTypeOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[ConfigActivity#onClickListenerSettingHealthTypeOkBtn]");

                RadioButton selectType;
                // Only the Celsius and kilogram buttons are read; in a two-button RadioGroup an
                // unchecked one means the other is checked, so checked stores 0 and unchecked
                // stores 1.
                selectType = (RadioButton) _dialog.findViewById(R.id.radiobutton_C);
                RadioButton selectWeightType;
                selectWeightType = (RadioButton) _dialog.findViewById(R.id.radiobutton_KG);

                ToastUtils _toast = null;

                try {

                    // 体温
                    if (selectType.isChecked()) {
                        _preferencesHealth.setTempType(0);
                    } else {
                        _preferencesHealth.setTempType(1);
                    }

                    // 体重
                    if (selectWeightType.isChecked()) {
                        _preferencesHealth.setWeightType(0);
                    } else {
                        _preferencesHealth.setWeightType(1);
                    }

                    _toast = new ToastUtils(getActivity());
                    _toast.setToastMessegge(R.string.settingHealthTypeCompleteMessage);
                    _toast.show(Toast.LENGTH_SHORT);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // dismiss is in finally, so the dialog closes even if saving or the toast
                    // throws; the exception is only printed.
                    _dialog.dismiss();
                }
            }
        });

        Button settingHelthTypeCancelBTN = (Button) _dialog.findViewById(R.id.settingHelthTypeCancelBTN);
        settingHelthTypeCancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[ConfigActivity#onClickListenerSettingHealthTypeCancelBtn]");

                // Cancel closes without writing, leaving both stored types as they were.
                _dialog.dismiss();
            }
        });

        _dialog.show();
    }

    /**
     * Turns the headache feature on or off; choosing on while the stored headache type is 9 opens
     * HeadacheDiagnosisActivity instead of saving.
     */
    private void createDialogSetHeadacheUse() {
        LogUtils.i("[ConfigActivity#createDialogSetHeadacheUse]");

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        _dialog.setContentView(R.layout.layout_dialog_setting_headache);
        _dialog.setOwnerActivity(this.getActivity());

        final PreferencesHeadache _preferencesHeadache = new PreferencesHeadache(getContext());

        RadioGroup headacheRadioGroup = (RadioGroup) _dialog.findViewById(R.id.settingHeadacheRadioGRP);
        // Not-use is the default; use is checked only when getUseStatus() is 1.
        headacheRadioGroup.check(R.id.notuseRBTN);

        if (_preferencesHeadache.getUseStatus() == 1) {
            headacheRadioGroup.check(R.id.useRBTN);
        }

        Button useHeadacheOkBTN = (Button) _dialog.findViewById(R.id.settingHeadacheOkBTN);
        useHeadacheOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[ConfigActivity#onClickListenerSettingHeadacheUseOkBtn]");

                RadioButton selectUse = (RadioButton) _dialog.findViewById(R.id.useRBTN);
                ToastUtils _toast = null;
                try {
                    // Starts at 0 and is given a message id only on the branches that write the
                    // use status.
                    int messageResId = 0;
                    if (selectUse.isChecked()) {

                        DaoHelper.getHeadacheDiagnosisDao(getContext());
                        // 未診断なら頭痛診断画面へ
                        if (_preferencesHeadache.getHeadacheType() == 9) {
                            // On this branch the use status is not written; the diagnosis activity
                            // is started instead.
                            Intent intent = new Intent(getContext(), HeadacheDiagnosisActivity.class);
                            startActivity(intent);
                        } else {
                            _preferencesHeadache.setUseStatus(1);

                            messageResId = R.string.settingHeadacheUseCompleteMessage;
                        }

                    } else {
                        // Choosing not-use needs no diagnosis check, so it is saved at once.
                        _preferencesHeadache.setUseStatus(0);
                        messageResId = R.string.settingHeadacheNotUseCompleteMessage;
                    }

                    _toast = new ToastUtils(getActivity());
                    _toast.setToastMessegge(messageResId);
                    _toast.show(Toast.LENGTH_SHORT);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _dialog.dismiss();
                }
            }
        });

        Button notUseHeadacheOkBTN = (Button) _dialog.findViewById(R.id.settingHeadacheCanselBTN);
        notUseHeadacheOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.dismiss();
            }
        });

        _dialog.show();
    }

    /**
     * Shows the layout_dialog_info_timezone dialog, whose only wired control closes it; no setting
     * is read or written.
     */
    private void createDialogInfoTimezone() {
        LogUtils.i("[ConfigActivity#createDialogInfoTimezone]");

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        _dialog.setContentView(R.layout.layout_dialog_info_timezone);
        _dialog.setOwnerActivity(this.getActivity());

        // In this layout the OK control has the id license_agreement_pv_ok; it is taken as a plain
        // View because only a click listener is needed.
        View Button_Info_Timezone_OK = _dialog.findViewById(R.id.license_agreement_pv_ok);
        Button_Info_Timezone_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogUtils.i("[ConfigActivity#onClickListenerInfoTimezoneOkBtn]");
                _dialog.dismiss();

            }
        });

        _dialog.show();
    }

    /**
     * Lets the user choose whether weeks start on Sunday or Monday and stores 0 or 1 in
     * PreferencesWeekDayStart.
     */
    private void createDialogSetWeekdayStart() {
        LogUtils.i("[ConfigActivity#showDialogSettingStartWeekDay]");

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        _dialog.setContentView(R.layout.layout_dialog_setting_start_weekday);
        _dialog.setOwnerActivity(this.getActivity());

        final PreferencesWeekDayStart _preferencesWeekDayStart = new PreferencesWeekDayStart(getContext());

        RadioGroup radiogroup = (RadioGroup) _dialog.findViewById(R.id.settingStartWeekDayRadioGRP);
        // Sunday is the default; Monday is checked only when getWeekDayStart() is 1.
        radiogroup.check(R.id.sundayRBTN);

        if (_preferencesWeekDayStart.getWeekDayStart() == 1) {
            radiogroup.check(R.id.mondayRBTN);
        }

        Button settingStartWeekDayOkBTN = (Button) _dialog.findViewById(R.id.settingStartWeekDayOkBTN);
        settingStartWeekDayOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[ConfigActivity#onClickListenerSettingStartWeekDayOkBtn]");

                // Only the Monday button is read: checked stores 1 with the Monday message,
                // otherwise 0 with the Sunday message.
                RadioButton selectMonday = (RadioButton) _dialog.findViewById(R.id.mondayRBTN);

                ToastUtils _toast = null;

                try {

                    int messageResId;
                    if (selectMonday.isChecked()) {
                        _preferencesWeekDayStart.setWeekDayStart(1);
                        messageResId = R.string.settingStartWeekdayMondayCompleteMessage;
                    } else {
                        _preferencesWeekDayStart.setWeekDayStart(0);
                        messageResId = R.string.settingStartWeekdaySundayCompleteMessage;
                    }

                    _toast = new ToastUtils(getActivity());
                    _toast.setToastMessegge(messageResId);
                    _toast.show(Toast.LENGTH_SHORT);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the dialog whether or not the write and toast succeeded.
                    _dialog.dismiss();
                }
            }
        });

        Button settingStartWeekDayCanselBTN = (Button) _dialog.findViewById(R.id.settingStartWeekDayCanselBTN);
        settingStartWeekDayCanselBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[ConfigActivity#onClickListenerSettingStartWeekDayCancelBtn]");

                _dialog.dismiss();
            }
        });

        _dialog.show();
    }


    /**
     * メールマガジン選択ダイアログ.
     *
     * @param items 選択肢.
     */
    public void showMailMagagineSelectDialog(String[] items) {

        // Reloads the profile from the database on every call, replacing any profile left over
        // from an earlier selection.
        mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();

        // The list opens only when the stored email is not the empty string; otherwise the
        // not-entered message is shown as a toast.
        if (!"".equals(mProfile.getEmail())) {

            // The list has no buttons; tapping an item closes it and runs the handler below with
            // that item's index.
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 設定サーバーに送る

                            mProfile.setMailMagazine(which);

                            // 設定サーバーに送るパラメータを保存

                            PreferencesUUID preferenceUUID = new PreferencesUUID(getContext());

                            // The chosen index is set on mProfile before this task is filled, so
                            // getMailMagazine() below sends the new choice rather than the stored
                            // one.
                            AsyncHttpPostMailMagagine mMailAsyncHttpPostGcm = new AsyncHttpPostMailMagagine(
                                    getActivity(),
                                    ConfigFragment.this);

                            mMailAsyncHttpPostGcm.setmUuid(preferenceUUID.getUUID());
                            mMailAsyncHttpPostGcm.setmMail(mProfile.getEmail());
                            // Gender code: a sex of man, in any letter case, maps to 2 and every
                            // other value to 1.
                            String gender = "1";
                            if (mProfile.getSex().equalsIgnoreCase("man")) {
                                gender = "2";
                            }
                            mMailAsyncHttpPostGcm.setmGender(gender);
                            mMailAsyncHttpPostGcm.setmBirthDay(mProfile.getBirthDay());
                            // The stored address index is sent one-based: 0 is sent as 1, 12 as
                            // 13.
                            mMailAsyncHttpPostGcm.setmArea(Integer.toString(mProfile.getAddress() + 1));
                            mMailAsyncHttpPostGcm.setmMarriage(mProfile.getMarriage());
                            mMailAsyncHttpPostGcm.setmJob(mProfile.getJob());
                            mMailAsyncHttpPostGcm.setmMailMagazine(mProfile.getMailMagazine());
                            mMailAsyncHttpPostGcm.setmEnquete1(mProfile.getEnq1());
                            mMailAsyncHttpPostGcm.setmEnquete2(mProfile.getEnq2());

                            // バージョン
                            PreferencesVersion preferencesVersion = new PreferencesVersion(
                                    getContext());
                            mMailAsyncHttpPostGcm.setmPreVersion(preferencesVersion.getPreVersion());
                            // Both the previous and the current version from PreferencesVersion go
                            // with the post.
                            mMailAsyncHttpPostGcm.setmNowVersion(preferencesVersion.getNowVersion());

                            // アプリ種別
                            String appKind = "1";
                            // タブレットの場合
                            if (DeviceInfoUtils.isTablet(getContext())) {
                                appKind = "2";
                            }
                            // The app kind is 1 on phones and 2 when DeviceInfoUtils.isTablet
                            // reports a tablet.
                            mMailAsyncHttpPostGcm.setmApKind(appKind);

                            // executeOnExecutor exists only from API level 11; the thread-pool
                            // executor lets this post run alongside other AsyncTasks instead of
                            // queueing behind them, and older devices fall back to execute().
                            if (Build.VERSION.SDK_INT >= 11) {
                                mMailAsyncHttpPostGcm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mMailAsyncHttpPostGcm.execute();
                            }

                            // A new map for each selection, holding the same UUID, gender, area
                            // and app kind as the post, plus the birthday formatted by
                            // CalendarUtils.DateToString; postExecute hands it to GCMUtilities
                            // only on success.
                            mEvvirexParams = new HashMap<>();
                            mEvvirexParams.put("jcl_uuid", preferenceUUID.getUUID());
                            mEvvirexParams.put("gender", gender);
                            mEvvirexParams.put("area", Integer.toString(mProfile.getAddress() + 1));
                            mEvvirexParams.put("birth_date", CalendarUtils.DateToString(mProfile.getBirthDay()));
                            mEvvirexParams.put("marriage", Integer.toString(mProfile.getMarriage()));
                            mEvvirexParams.put("job", Integer.toString(mProfile.getJob()));
                            mEvvirexParams.put("app_id", appKind);
                            mEvvirexParams.put("now_ver", preferencesVersion.getNowVersion());
                        }
                    }).create();

            dialog.setOwnerActivity(getActivity());
            dialog.show();
        } else {
            // With no email there is nothing to post, so only the toast is shown and mProfile is
            // left as just loaded.
            ToastUtils _toast = new ToastUtils(getActivity());
            _toast.setToastMessegge(getString(R.string.settingMailMagagineNotEntryMessage));
            _toast.show(Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void preExecute() {
    }

    @Override
    public void postExecute(String result) {
        // Every branch below assigns msg, so the toast at the end always has a message.
        String msg = "";
        JSONObject jsonobj;
        if (!CommonUtils.isEmptyStr(result)) {

            String tmpResult = "";

            // Keeps the text up to and including the first closing brace and drops the rest, so
            // for {"CODE":"000"} followed by extra text only {"CODE":"000"} is parsed. With no
            // brace, indexOf gives -1, the slice is empty, parsing throws and the error message is
            // used.
            tmpResult = result.substring(0, result.indexOf("}") + 1);

            try {
                jsonobj = new JSONObject(tmpResult);
                // The cast expects CODE to be a JSON string; a missing key or a value of another
                // type throws and ends in the catch with the error message.
                String code = (String) jsonobj.get("CODE");
                // Only 000 counts as success; the push update and the profile save happen only
                // then, so any other reply leaves the stored profile unchanged.
                if (code.equalsIgnoreCase("000")) {
                    // Evvirex Update
                    GCMUtilities.getInstance().update(mEvvirexParams);

                    // Persists mProfile, including the mail-magazine index chosen in the dialog.
                    DaoHelper.getProfileDao(getContext()).setProfile(mProfile);

                    // Index 0 gets the not-use message and any other index the use message.
                    if (mProfile.getMailMagazine() == 0) {
                        msg = getString(R.string.settingMailMagagineNotUseCompleteMessage);
                    } else {
                        msg = getString(R.string.settingMailMagagineUseCompleteMessage);
                    }

                } else {
                    msg = getString(R.string.settingMailMagagineErrorMessage);
                }
            } catch (Exception e) {
                msg = getString(R.string.settingMailMagagineErrorMessage);
            }
        } else {
            msg = getString(R.string.settingMailMagagineErrorMessage);
        }
        // One toast for every outcome: success, another code, a parse failure or an empty result.
        ToastUtils _toast = new ToastUtils(getActivity());
        _toast.setToastMessegge(msg);
        _toast.show(Toast.LENGTH_SHORT);
    }

    @Override
    public void cancel() {
    }
}
