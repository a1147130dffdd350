/*
 * Backup screen that lists saved copies of the app database kept in a folder named after the
 * package on external storage, and lets the user write a new copy, read one back, or delete one.
 * init builds the list from getSdCardBackUpDataList and runs again after every write, read or
 * delete, so the list follows the folder. Tapping a row records _selectedPosition; the read/delete
 * menu then copies that row's file name and version code into _fileName and _dbFileVerCode, which
 * the confirm dialogs' button listeners act on. Every dialog is built into the shared _dialog,
 * handed out by onCreateDialog, and removed after use so the next showDialog builds it again.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.databackup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.sqlite.SqlDaoHelper;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * データバックアップ画面のアクティビティクラスです<br>
 */
public class BackupActivity extends BaseActivity {

    /** 保存ダイアログ */
    private static final int DIALOG_DATA_REGIST = 1;
    /** バージョンアップ確認ダイアログ */
    private static final int DIALOG_VERUP = 3;
    /** 削除確認ダイアログ */
    private static final int DIALOG_DELETE_CONFIRM = 4;
    /** 読込確認ダイアログ */
    private static final int DIALOG_READ_CONFIRM = 5;
    /** 保存データ編集メニューダイアログ */
    private static final int DIALOG_EDIT_LIST = 6;
    /** OSバージョン警告ダイアログ */
    private static final int DIALOG_VERSION_ALERT = 7;

    /** コンテキスト */
    private Context _context;
    /** リソース */
    private Resources _res;
    
    /** 保存データ一覧用アダプタ */
    private BackUpDataListAdapter _backUpdDataListAdapter;

    /** リスト選択位置  */
    private int         _selectedPosition;
    /** DBファイルの保存時のバージョン */
    private int _dbFileVerCode;

    /** 決定ボタン押下リスナ */
    View.OnClickListener dataBackUpBottonListner = new View.OnClickListener() {
        // The isFinishing check keeps a dialog from being shown while the activity is closing; the
        // confirm dialog's OK button then runs backUpAlertDialogListener.
        public void onClick(View v) {
            LogUtils.infoLog("[BackupActivity#dataBackUpBottonListner]");
            if(!isFinishing()){
                showDialog(DIALOG_DATA_REGIST);
            }
        }
    };

    /** バックアップダイアログの決定ボタン押下リスナ */
    View.OnClickListener backUpAlertDialogListener = new View.OnClickListener() {
        public void onClick(View v) {
            String message = "";
            try {
                // Writes the current database to external storage through FileUtils.copyDb2Sd; a
                // false return and an IOException both pick the failure message.
                boolean ret = FileUtils.copyDb2Sd(_context);
                if(ret){
                    message = _res.getString(R.string.setDataToSdMessage);
                } else {
                    message = _res.getString(R.string.notSetDataMessage);
                }
            } catch (IOException e) {
                message = _res.getString(R.string.notSetDataMessage);
                e.printStackTrace();
                return;
            } finally{
                // The finally block runs on every path, including the return in the catch, so the
                // toast, the dialog removal and the list refresh happen after each attempt.
                ToastUtils tu = new ToastUtils(BackupActivity.this);
                tu.setToastMessegge(message);
                tu.show(Toast.LENGTH_SHORT);
                // Removing instead of dismissing makes the next showDialog call onCreateDialog
                // again, so the dialog is built afresh each time.
                removeDialog(DIALOG_DATA_REGIST);
                // Rebuilds the list so a newly written file appears at once.
                init();
            }
        }
    };

    /** バックアップ画面説明ボタン押下リスナ */
    View.OnClickListener dataBackUpHelpBottonListner = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[BackupActivity#dataBackUpHelpBottonListner]");
            
            String url = null;
            // Page choice: language ja maps to the JP page and en to the EN page; for zh the full
            // locale must be exactly zh_CN or zh_TW, e.g. locale zh_TW gives language zh and then
            // the TW page.
            String language = Locale.getDefault().getLanguage();
            String localeText = Locale.getDefault().toString();
            if(language.equals("ja")){
                url = URLConstant.FIXED_PAGE_URL + URLConstant.PAGE_ID_FOR_SAVE_DATA_ATTENTION_JP;
            }else if(language.equals("en")){
                url = URLConstant.FIXED_PAGE_URL + URLConstant.PAGE_ID_FOR_SAVE_DATA_ATTENTION_EN;
            }else if(language.equals("zh")){
                if(localeText.equals("zh_CN")){
                    url = URLConstant.FIXED_PAGE_URL + URLConstant.PAGE_ID_FOR_SAVE_DATA_ATTENTION_CN;
                }else if(localeText.equals("zh_TW")){
                    url = URLConstant.FIXED_PAGE_URL + URLConstant.PAGE_ID_FOR_SAVE_DATA_ATTENTION_TW;
                }
            }
            // The chosen url goes through JclRedirectorUtils.generateRedirectUrl, and the result
            // is opened with ACTION_VIEW only when the parsed Uri is not null.
            Uri uri = Uri.parse(new JclRedirectorUtils(_context).generateRedirectUrl(
                    url, "3"));

            if(uri != null) {
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }
    };

    /** お問い合わせリンク押下リスナ */
    View.OnClickListener onClickListenerContactLink = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtils.infoLog("[ProfileActivity#onClickListenerPrivacyPolicyLink]");

            // The contact address is the fixed base followed directly by the UUID kept by
            // PreferencesUUID, with no separator added.
            String baseUrl = URLConstant.URL_FOR_CONTACT;
            PreferencesUUID pdlid = new PreferencesUUID(BackupActivity.this);
            Uri uri = Uri.parse(baseUrl + pdlid.getUUID());

            Intent i = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(i);
        }
    };


    /**
     * [保存済みデータ]選択時(DB読込＆編集)ダイアログのリスナ。
     *
     */
    DialogInterface.OnClickListener onClickListenerEditList = new DialogInterface.OnClickListener() {
        // Handles the read/delete menu built in showOnClickEditDialog; before branching it copies
        // the tapped row's version code and file name into _dbFileVerCode and _fileName, which the
        // later confirm listeners and changePhotoUpdateFlg read.
        public void onClick(DialogInterface dialog, int which) {
            //リストからタップしたデータのバージョン格納
            _dbFileVerCode = _backUpDataList.get(_selectedPosition).getAppVersionNoAtSaveData();
            //リストからタップしたデータのファイル名格納
            _fileName = _backUpDataList.get(_selectedPosition).getFileName();

            // which is the tapped item's index in R.array.ｓｄDataReadDialogItems: 0 leads to
            // reading, 1 to deleting, and any other index only closes the menu.
            switch (which) {
            case 0:
                //このアプリバージョン情報取得
                int currentVerCode = AppInfoUtils.getVersionCode(_context.getApplicationContext());
                // A save written by a newer app than the installed one is not read: installed code
                // 40 with saved code 45 leads to the upgrade dialog, while a saved code of 40 or
                // lower leads to the read confirmation.
                if(currentVerCode < _dbFileVerCode){
                    if(!isFinishing()){
                        showDialog(DIALOG_VERUP);
                    }
                }else{
                    if(!isFinishing()){
                        showDialog(DIALOG_READ_CONFIRM);                            
                    }
                }
                break;
            case 1:
                if(!isFinishing()){
                    showDialog(DIALOG_DELETE_CONFIRM);
                }
                break;
            default:
                break;
            }
            // Removed after each choice because onCreateDialog builds nothing for this id;
            // showOnClickEditDialog puts a new menu into _dialog on every tap.
            removeDialog(DIALOG_EDIT_LIST);
        }
    };

    /** 削除ダイアログの確認ボタン */
    View.OnClickListener deleteAlertDialogListener = new View.OnClickListener() {
        /**確定ボタン押下処理*/
        public void onClick(View v) {
            String message;
            try {
                // Deletes the file named by _fileName, which was set when the row was chosen in
                // the menu.
                boolean ret = FileUtils.deleteFile(_context, _fileName);
                if(ret){
                    message = _res.getString(R.string.deleteDataFromSdMessage);
                } else {
                    message = _res.getString(R.string.notDeleteDataMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.errorLog("BackupActivity#showOnClickEditDialog.IOException = " + e.getMessage(),e);
                message = _res.getString(R.string.notReadDataMessage);
            }
            // Removal, toast and init run whether the deletion succeeded or not, so the list is
            // always reloaded from the folder afterwards.
            removeDialog(DIALOG_DELETE_CONFIRM);

            ToastUtils tu = new ToastUtils(BackupActivity.this);
            tu.setToastMessegge(message);
            tu.show(Toast.LENGTH_SHORT);

            init();
        }
    };

    /** 読込ダイアログの確認ボタン */
    View.OnClickListener readAlertDialogListener = new View.OnClickListener() {
        /**確定ボタン押下処理*/
        public void onClick(View v) {
            String message;
            try {
                // Copies the chosen save over the app database through FileUtils.copySd2Db.
                boolean ret = FileUtils.copySd2Db(_context, _fileName);
                if(ret){
                    message = _res.getString(R.string.readDataFromSdMessage);
                    // Only after a successful copy, DaoHelper.dispose is called and a new
                    // SqlDaoHelper calls getReadableDatabase, so database access after the read
                    // starts from a helper created after the file was replaced.
                    DaoHelper.dispose();
                    SqlDaoHelper dao = new SqlDaoHelper(getApplicationContext());
                    dao.getReadableDatabase();
                } else {
                    message = _res.getString(R.string.notReadDataMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.errorLog("BackupActivity#showOnClickEditDialog.IOException = " + e.getMessage(),e);
                message = _res.getString(R.string.notReadDataMessage);
            }
            // After removal, the toast and init, changePhotoUpdateFlg runs last using the
            // _dbFileVerCode stored when the row was chosen; it runs even when the copy failed.
            removeDialog(DIALOG_READ_CONFIRM);

            //読み込み完了のメッセージをトーストで表示
            ToastUtils tu = new ToastUtils(BackupActivity.this);
            tu.setToastMessegge(message);
            tu.show(Toast.LENGTH_SHORT);

            //画面表示更新
            init();
            
            //古いバージョンのDBを読み込んだ時のみ写真更新フラグを更新
            changePhotoUpdateFlg();
        }
    };

    /** バージョンアップダイアログの確定ボタン */
    View.OnClickListener verUpAlertDialogListener = new View.OnClickListener() {
        /**確定ボタン押下処理*/
        public void onClick(View v) {
            String url="https://market.android.com/details?id=jp.co.obraria.apps.lifestyle.cal&hl=ja";
            Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(bi);
            // The upgrade dialog is removed after the view intent has been started.
            removeDialog(DIALOG_VERUP);
        }
    };

    //セーブデータリスト
    private List<BackUpDBBean> _backUpDataList = null;
    /**
     * File name of the save chosen in the menu; the delete and read listeners pass it to
     * FileUtils.
     */
    private String _fileName = "";

    /**
     * Looked up in onCreate only on newer SDK levels to disable it, and looked up again in init to
     * attach the write listener.
     */
    private ImageButton _enterButton        = null;
    private ImageButton _backUpHelpButton   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[BackupActivity#onCreate]");
        setActivityName("BackupActivity");
        // 親クラスのメソッドを呼び出す
        super.onCreate(savedInstanceState);

        // メインとなるレイアウトの読込と追加
        LinearLayout parentLayout = (LinearLayout)this.findViewById(R.id.LinearLayout_Activity_View);
        // The screen's own layout is inflated and added into R.id.LinearLayout_Activity_View; this
        // class never calls setContentView, so that container must already exist once
        // super.onCreate returns.
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View includeLayout = inflater.inflate(R.layout.layout_sddata, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout.addView(includeLayout, params);

        //グローバルメニュー部の変更
        ImageButton imagebuttonConf = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviConf);
        // The settings icon in the global navigation is shown in its active state while this
        // screen is open.
        imagebuttonConf.setBackgroundResource(R.drawable.global_navi_icon_conf_act);
        
        int version = Build.VERSION.SDK_INT;
        // On SDK_INT 11 or higher the warning dialog is shown and the write button is disabled,
        // while SDK_INT 10 skips both; init, called next, sets the button's listener but never
        // enables it again.
        if(10 < version) {
            //2.3より上だと表示
            showDialog(DIALOG_VERSION_ALERT);
            _enterButton = (ImageButton) findViewById(R.id.ImageButton_BackUp);
            _enterButton.setEnabled(false);
        }

        // First build of the buttons and the saved-data list.
        init();
    }

    @Override
    public void onResume() {
        // 親クラスのメソッドを呼び出す
        super.onResume();

        //GA
        CommonUtils.sendGoogleAnalytics(this, "データ保存画面");
    }

    /**
     * Builds the warning shown from onCreate on newer SDK levels: the common long layout with one
     * OK button wired to viewOnClickListenerCommon and the versionAlartMessage text.
     */
    private void createVersionAlertDialog(){
        LogUtils.infoLog("[BackupActivity#createVersionAlertDialog]");
        createDialogCommon();
        
        _dialog.setContentView(R.layout.layout_dialog_common_long);

        View btnOk = _dialog.findViewById(R.id.BtnDialogCommonOk);
        btnOk.setOnClickListener(viewOnClickListenerCommon);

        ((TextView)_dialog.findViewById(R.id.TextDialogCommon)).setText(getResources().getString(R.string.versionAlartMessage));
    }

    /**
     * Builds the dialog for the given id into the shared _dialog and returns it; for
     * DIALOG_EDIT_LIST nothing is built, so it returns the AlertDialog that showOnClickEditDialog
     * stored in _dialog just before calling showDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        super.onCreateDialog(id);

        switch(id) {
        // ダイアログ表示（設定SD保存）
        case DIALOG_DATA_REGIST:
            createDialogEnterBtn();
            break;
        case DIALOG_VERUP:
            //バージョンアップダイアログ
            createDialogConfirmVerUp();
            break;
        case DIALOG_DELETE_CONFIRM :
            createDialogConfirmDelete();
            break;
        case DIALOG_READ_CONFIRM :
            createDialogConfirmReadDB();
            break;
        case DIALOG_EDIT_LIST:
            //「読み込み/削除」ダイアログ
            break;
        case DIALOG_VERSION_ALERT:
            //スマートフォン用のアラートダイアログ
            createVersionAlertDialog();
            break;
        default:
            break;
        }

        // The back key listener is attached to whatever _dialog holds at this point, for every id.
        _dialog.setOnKeyListener(onKeyListenerDialogBackBtn);

        return _dialog;
    }

    /**
     * 画面を再表示する
     */
    private void init() {
        // Runs from onCreate and after each write, read and delete; it sets context and resources
        // again, wires both buttons, then rebuilds the adapter from the folder contents.
        LogUtils.infoLog("[BackupActivity#init]");
        // コンテキストの設定
        _context = this;
        // リソースの取得
        _res = this.getResources();

        /* 「書き出し」ボタンの設定 */
        _enterButton = (ImageButton) findViewById(R.id.ImageButton_BackUp);
        _enterButton.setOnClickListener(dataBackUpBottonListner);

        /* 「説明」ボタンの設定 */
        _backUpHelpButton = (ImageButton) findViewById(R.id.ImageButton_BackUpHelp);
        _backUpHelpButton.setOnClickListener(dataBackUpHelpBottonListner);
        
        // On IOException a toast shows and _backUpDataList keeps its previous value, which is null
        // on the first call, so no adapter is set and the list view stays as it was.
        try{
            _backUpDataList = getSdCardBackUpDataList();
        }catch(IOException e) {
            String message = _res.getString(R.string.notReadDataMessage);
            ToastUtils tu = new ToastUtils(this);
            tu.setToastMessegge(message);
            tu.show(Toast.LENGTH_SHORT);
            e.printStackTrace();
        }

        // An empty list still gets an adapter; the ListView then shows the android.R.id.empty view
        // instead of rows.
        if(_backUpDataList != null) {            
              //一覧が取得できた場合のみ表示
              _backUpdDataListAdapter = new BackUpDataListAdapter(this,R.layout.layout_sddata_row,_backUpDataList);
    
              final View emptyView = findViewById(android.R.id.empty);
              ListView lv = (ListView)findViewById(R.id.data_listview);
              lv.setEmptyView(emptyView);
              lv.setAdapter(_backUpdDataListAdapter);
    
              // The tapped position is stored before the menu opens, because the menu listener
              // reads the row from _backUpDataList by that position.
              lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      _selectedPosition = position;
                      showOnClickEditDialog();
                  }
              });
        }
    }

    /**
     * SDカード上のファイル一覧を取得し、バックアップデータの一覧を取得する。
     * 
     * @return sdCardFileList
     * @throws IOException ファイルアクセス時の例外
     */
    private List<BackUpDBBean> getSdCardBackUpDataList() throws IOException {
        LogUtils.infoLog("[CopyDB2SD#getSdCardBackUpDataList]");

        List<BackUpDBBean> backUpFileList = new ArrayList<BackUpDBBean>(); //ファイルリスト
        // The folder path is the external storage root, a slash, and the package name; it is
        // created when missing, and an IOException is thrown if creating it fails.
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        String pathSd = sdCardPath + "/" + this.getPackageName();
        File dir = new File(pathSd);
        //フォルダが見つからない時は作成する
        if(!dir.exists()){
            if(!dir.mkdirs()){
                throw new IOException("FAILED_TO_READ_FILES_ON_SD");
            }
        }

        //ファイル取得
        File[] sdfiles = dir.listFiles();
        // listFiles returns null when the path cannot be listed as a directory; the empty list is
        // then returned without sorting.
        if(sdfiles != null) {
            for(int i = 0; i < sdfiles.length; i++){
                File file = sdfiles[i];
                //DBファイル形式、且つ対応フォマット時のみ出力
                if(FileUtils.isDBFile(file)) {
                    // Only files accepted by FileUtils.isDBFile become rows, and each name is
                    // parsed twice: once for display text and once for the version code.
                    BackUpDBBean backUpDBBean = new BackUpDBBean();
                    backUpDBBean.setFileName(file.getName());
                    backUpDBBean.setDispName(getDispName(file.getName()));
                    backUpDBBean.setAppVersionNoAtSaveData(getAppVerNum(file.getName()));

                    backUpFileList.add(backUpDBBean);
                }
            }
            
            //ソートと逆転
            Collections.sort(backUpFileList);
            // After compareTo sorts by display text ascending, reversing puts the greatest text
            // first; for timestamp texts that means newest first, since the zero-padded
            // fixed-width format sorts the same as text and as time.
            Collections.reverse(backUpFileList);
        }
        return backUpFileList;
    }
    /**
     * @param fileName
     * @return 表示名
     */
    private String getDispName(String fileName){
        //初期値はバージョンアップリリース日としておく
        String retDispName = Constant.RELEASE_DATE_VER_1_74;
        // Names no longer than DB_FILE_LENGTH_TO_APP_VER keep the release-date constant as display
        // text; longer names are read as a 14-digit timestamp at characters 12 to 25.
        if(fileName.length() > Constant.DB_FILE_LENGTH_TO_APP_VER){
            //ファイル名中の日時　例：20110203013707 
            String year = fileName.substring(12, 16);
            String month = fileName.substring(16, 18);
            String day = fileName.substring(18, 20);
            String hour = fileName.substring(20, 22);
            String minute = fileName.substring(22, 24);
            String second = fileName.substring(24, 26);
            // Worked example: characters 12 to 25 holding 20110203013707 give 2011/02/03, a
            // full-width space, then 01:37:07.
            retDispName = year + "/" + month + "/" + day + 
            "　" + hour + ":" + minute + ":" + second;
        }
        return retDispName;
    }
    /**
     * @param fileName
     * @return アプリバージョン番号
     */
    private int getAppVerNum(String fileName){
        //バージョン番号を含まないファイル名の場合は既定値とする
        int retAppVerNum = Constant.NO_NUM_DB_FILE_BASE_APP_VER_NUM;
        try{
            // Same length test as getDispName: a longer name carries the version code as
            // everything after DB_FILE_LENGTH_TO_APP_VER, so a suffix of 45 gives 45.
            if(fileName.length() > Constant.DB_FILE_LENGTH_TO_APP_VER){
                retAppVerNum = Integer.parseInt(fileName.substring(Constant.DB_FILE_LENGTH_TO_APP_VER));
            }
        }catch(Exception e){
            // Any parse failure, such as a non-digit suffix or a number beyond int range, falls
            // back to the same default as a name with no suffix.
            retAppVerNum = Constant.NO_NUM_DB_FILE_BASE_APP_VER_NUM;
        }
        return retAppVerNum;
    }
    
    
    /**
     *「データ保存確認」ダイアログの構築を行う
     *
     */
    private void createDialogEnterBtn(){
        LogUtils.infoLog("[BackupActivity#createDialogConfirmReadDB]");
        // OK writes a backup through backUpAlertDialogListener, and cancel uses the shared
        // viewOnClickListenerCommon.
        createDialogCommonConfirm();

        View btnOk = _dialog.findViewById(R.id.BtnDialogCommonConfirmOk);
        btnOk.setOnClickListener(backUpAlertDialogListener);

        View btnCancel = _dialog.findViewById(R.id.BtnDialogCommonConfirmCancel);
        btnCancel.setOnClickListener(viewOnClickListenerCommon);
        ((TextView)_dialog.findViewById(R.id.TextDialogCommonConfirm)).setText(getResources().getString(R.string.setDataToSDAlertmessage));
    }


    /**
     *「Edit/Read」ダイアログの構築を行う
     *
     */
    private void showOnClickEditDialog(){
        LogUtils.infoLog("[BackupActivity#showOnClickEditDialog]");
        // The menu is built here and stored in _dialog before showDialog, because onCreateDialog
        // builds nothing for DIALOG_EDIT_LIST and returns _dialog as it finds it.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setItems(getResources().getStringArray(R.array.ｓｄDataReadDialogItems), onClickListenerEditList);
        _dialog = adb.create();
        if(_dialog != null){
            try {
                if(!isFinishing()){
                    showDialog(DIALOG_EDIT_LIST);
                }
            }catch (Exception e) {
                // Exceptions from showDialog are logged and dropped, so such a failure leaves no
                // menu on screen.
                LogUtils.errorLog("BackupActivity#showOnClickEditDialog.Exception = " + e.getMessage(),e);
            }
        }
    }
    /**
     *「バージョンアップダイアログ」ダイアログの構築を行う
     *
     */
    private void createDialogConfirmVerUp(){
        LogUtils.infoLog("[BackupActivity#createDialogConfirmVerUp]");
        // OK starts the view intent in verUpAlertDialogListener, and cancel closes through
        // viewOnClickListenerCommon.
        createDialogCommonConfirm();

        View btnOk = _dialog.findViewById(R.id.BtnDialogCommonConfirmOk);
        btnOk.setOnClickListener(verUpAlertDialogListener);

        View btnCancel = _dialog.findViewById(R.id.BtnDialogCommonConfirmCancel);
        btnCancel.setOnClickListener(viewOnClickListenerCommon);
        ((TextView)_dialog.findViewById(R.id.TextDialogCommonConfirm)).setText(getResources().getString(R.string.notReadSDVerUPAlertmessage));
    }
    /**
     *「削除確認ダイアログ」ダイアログの構築を行う
     *
     */
    private void createDialogConfirmDelete(){
        LogUtils.infoLog("[BackupActivity#createDialogConfirmDelete]");
        // OK deletes the file named by _fileName through deleteAlertDialogListener.
        createDialogCommonConfirm();

        View btnOk = _dialog.findViewById(R.id.BtnDialogCommonConfirmOk);
        btnOk.setOnClickListener(deleteAlertDialogListener);

        View btnCancel = _dialog.findViewById(R.id.BtnDialogCommonConfirmCancel);
        btnCancel.setOnClickListener(viewOnClickListenerCommon);
        ((TextView)_dialog.findViewById(R.id.TextDialogCommonConfirm)).setText(getResources().getString(R.string.deleteDataFromSDAlertmessage));
    }

    /**
     *「DB読込確認ダイアログ」ダイアログの構築を行う
     *
     */
    private void createDialogConfirmReadDB(){
        // Saves with a version code below 33 get a separate agreement layout whose OK also runs
        // readAlertDialogListener, and whose contact link is wired only when
        // CommonUtils.isLanguageJp is true and hidden with GONE otherwise; code 33 and above use
        // the common confirm dialog.
        LogUtils.infoLog("[BackupActivity#createDialogConfirmReadDB]");
        //古いバージョンのDBの場合は同意ダイアログを表示
        if(_dbFileVerCode < 33) {
            _dialog = new Dialog(this,R.style.Theme_JCLDialog);
            _dialog.setContentView(R.layout.layout_dialog_backup_agreement);
            View tempButton = _dialog.findViewById(R.id.backup_agreement_pv_ok);
            tempButton.setOnClickListener(readAlertDialogListener);
            tempButton = _dialog.findViewById(R.id.backup_agreement_pv_cancel);
            tempButton.setOnClickListener(viewOnClickListenerCommon);
            
            //日本語の場合のみお問い合わせリンクを表示
            if(CommonUtils.isLanguageJp()){
                tempButton = _dialog.findViewById(R.id.contact_link);
                tempButton.setOnClickListener(onClickListenerContactLink);
            }else{
                tempButton = _dialog.findViewById(R.id.contact_link);
                tempButton.setVisibility(View.GONE);
            }
        }else{
            createDialogCommonConfirm();
    
            View btnOk = _dialog.findViewById(R.id.BtnDialogCommonConfirmOk);
            btnOk.setOnClickListener(readAlertDialogListener);
    
            View btnCancel = _dialog.findViewById(R.id.BtnDialogCommonConfirmCancel);
            btnCancel.setOnClickListener(viewOnClickListenerCommon);
            ((TextView)_dialog.findViewById(R.id.TextDialogCommonConfirm)).setText(getResources().getString(R.string.readAlertmessage));
        }
    }
    
    /**
     * ショートカットアイコンを再設定するようのフラグをfalseに更新
     */
    private void changePhotoUpdateFlg(){
        //DBファイルバージョンが古い時のみ更新
        if(_dbFileVerCode < 33){
            // The same below-33 test as createDialogConfirmReadDB decides when the
            // PreferencesFlags update-photo flag is set to false.
            PreferencesFlags pf = new PreferencesFlags(this);
            pf.setUpdatePhotoDB(false);
        }
    }
}
