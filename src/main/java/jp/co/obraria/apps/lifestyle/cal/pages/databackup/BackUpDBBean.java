/*
 * Holds one saved database file as a row of the saved-data list: the stored file name, the text
 * shown for it, and the app version code read from the name.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.databackup;

public class BackUpDBBean implements Comparable<BackUpDBBean>{
    /** 保存データファイル名 */
    private String    fileName;
    /** 表示名 */
    private String    dispName;
    /** データセーブ時のアプリケーションバージョン */
    private int       AppVersionNoAtSaveData;

    /**
     * @return AppVersionNoAtSaveData
     */
    public int getAppVersionNoAtSaveData() {
        return AppVersionNoAtSaveData;
    }
    /**
     * @param appVersionNoAtSaveData セットする appVersionNoAtSaveData
     */
    public void setAppVersionNoAtSaveData(int appVersionNoAtSaveData) {
        AppVersionNoAtSaveData = appVersionNoAtSaveData;
    }
    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName セットする fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * @return dispName
     */
    public String getDispName() {
        return dispName;
    }
    /**
     * @param dispName セットする dispName
     */
    public void setDispName(String dispName) {
        this.dispName = dispName;
    }
    
    /**
     * Orders rows by display text alone with String.compareTo, so two files that show the same
     * text compare as equal no matter what their file names are.
     */
    @Override
    public int compareTo(BackUpDBBean data) {
        return this.getDispName().compareTo(data.getDispName());
    }
}
