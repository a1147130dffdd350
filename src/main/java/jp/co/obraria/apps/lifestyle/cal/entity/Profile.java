/*
 * Plain holder of user profile values: ints, strings, dates and three Boolean flags. Only nickname
 * and email are normalised, trimmed and with null turned into an empty string; every other setter
 * stores its argument as is.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.Date;

public class Profile {
    /**
     * Int fields default to 0 until set.
     */
    private int _marriage;
    private int _job;
    private String _sex;
    private Date _birthDay;
    private int _address;
    private int _mailMagazine;
    private int _enq1;
    private int _enq2;

    private String _nickname;
    private String _email;
    private String _appName;
    private String _secretKey;
    private String _device;
    private Date _updateDay;
    /**
     * These Boolean wrappers start null; getAutoView and getAutoViewSample unbox to boolean and
     * throw NullPointerException if read before their setters run, while getCanCamera can return
     * null.
     */
    private Boolean _canCamera;
    private Boolean _autoView;
    private Date _viewDate;
    private Boolean _autoViewSample;


    public void setNickname(String name){
        if(name !=null){
            // Trimming means a name made only of spaces is stored as an empty string.
            _nickname = name.trim();
        }
        else{
            _nickname = "";
        }
    }

    public String getNickname(){
        return _nickname;
    }

    public void setBirthDay(Date date){
        _birthDay = date;
    }

    public Date getBirthDay(){
        return _birthDay;
    }

    public void setAddress(int val){
        _address = val;
    }

    public int getAddress(){
        return _address;
    }

    public void setAppName(String name){
        _appName = name;
    }

    public String getAppName(){
        return _appName;
    }

    public void setSecretKey(String value){
        _secretKey = value;
    }

    public String getSecretKey(){
        return _secretKey;
    }

    public void setDevice(String value){
        _device = value;
    }

    public String getDevice(){
       return _device;
    }

    public void setUpdateDay(Date day){
        _updateDay = day;
    }

    public Date getUpdateDay(){
        return _updateDay;
    }

    public void  setCanCamera(Boolean param){
        _canCamera = param;
    }

    public Boolean getCanCamera(){
        return _canCamera;
    }

    public int getMarriage(){
        return _marriage;
    }

    public void setMarriage(int value){
        _marriage = value;
    }

    public int getJob(){
        return _job;
    }

    public void setJob(int value){
        _job = value;
    }

    public String getSex(){
        return _sex;
    }

    public void setSex(String value){
        _sex = value;
    }

    public int getMailMagazine(){
        return _mailMagazine;
    }

    public void setMailMagazine(int value){
        _mailMagazine = value;
    }

    public String getEmail(){
        return _email;
    }

    public void setEmail(String email){
        if(email != null){
            _email = email.trim();
        }
        else{
            _email = "";
        }
    }

    public int getEnq1(){
        return _enq1;
    }

    public void setEnq1(int enq){
        _enq1 = enq;
    }

    public int getEnq2(){
        return _enq2;
    }

    public void setEnq2(int enq){
        _enq2 = enq;
    }

    public boolean getAutoView(){
        return _autoView;
    }

    /**
     * The primitive argument is boxed, so once this has run getAutoView no longer throws.
     */
    public void setAutoView(boolean param){
        _autoView = param;
    }

    public Date getViewDate(){
        return _viewDate;
    }

    public void setViewDate(Date date){
        _viewDate = date;
    }

    public boolean getAutoViewSample(){
        return _autoViewSample;
    }

    public void setAutoViewSample(boolean param){
        _autoViewSample = param;
    }

    /**
     * True once setEmail has stored a non-empty trimmed value, e.g. "  x " becomes "x" and gives
     * true, while null or only spaces give false; before any setEmail call _email is null and this
     * throws NullPointerException.
     */
    public Boolean isRegistedEmail()
    {
        return _email.length() > 0;
    }
}
