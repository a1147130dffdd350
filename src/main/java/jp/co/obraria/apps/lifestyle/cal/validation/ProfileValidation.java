/*
 * Checks single Profile fields for registration and editing, each method reading one field of the
 * held profile and returning true when it passes. Nickname checks work on the trimmed value. The
 * birthday check needs a non-future date, unequal to a fixed default, between 90 and 10 years
 * before now. The app name, secret key and device checks fail only on the exact empty string, so
 * null passes.
 */
package jp.co.obraria.apps.lifestyle.cal.validation;

import java.text.BreakIterator;
import java.util.Calendar;
import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * This class is used to validation methods using with profile.
 * 
 * 
 */
public class ProfileValidation {
  private Profile _profile;

  public ProfileValidation(Profile profile) {
    this._profile = profile;
  }

  /**
   * Profile registration, update  
   * 
   * @return okFlg ok:true, ng:false 
   */
  public boolean isOkNickNameOld() {
    String orgNickName = _profile.getNickname();
    String nickName = orgNickName.trim();
    boolean okFlg = true;

    if (nickName.length() > 10) {
      okFlg = false;
    }
    
    // Every character must lie outside printable ASCII (space to tilde) and the half-width
    // katakana block, so "abc" or a half-width space fails and only full-width text passes.
    if (!nickName.matches("^[^ -~｡-ﾟ]+$")) {
      okFlg = false;
    }

    // trim already strips ASCII spaces and newlines, so this mainly rejects names made only of
    // ideographic spaces.
    if (nickName.matches("^[ 　\n]+$")) {
      okFlg = false;
    }    

    if (CommonUtils.isEmptyStr(nickName)) {
      okFlg = false;
    }

    return okFlg;   
  }
    
  /**
   * Profile registration, update
   * 
   * @return okFlg ok:true, ng:false 
   */
  public boolean isOkNickName() {
    String orgNickName = _profile.getNickname();
    String nickName = orgNickName.trim();
        
    int strLength = 20;
    boolean okFlg = true;
    // Characters are counted with BreakIterator, then each is weighed by its default-charset byte
    // length, three-byte characters counting as two; under UTF-8, ten kana (3 bytes → 2 each) or
    // twenty ASCII letters reach the limit of 20.
    int cnt = getStringLength(nickName);
    int len = 0;    
    for (int i = 0; i < cnt; i++) {
      String str = nickName.substring(i,i+1);
      strLength = str.getBytes().length;
      strLength = (strLength == 3 ? 2 : strLength);
      len += strLength;
      // Once the running total passes 20 the flag stays false; later characters cannot restore it.
      if (len > 20 ) {
        okFlg = false;
      }
    }
    return okFlg;
  }  
  
  /**
   * Counts the characters of the string.
   * 
   * @param str target string
   * @return number of characters
   */
  private int getStringLength(String str) {
    BreakIterator oItr=BreakIterator.getCharacterInstance();
    oItr.setText(str);
    int cnt=0;
    while(oItr.next() != BreakIterator.DONE){
      cnt++;
    }
    return cnt;
  }  
  
  
  /**
   * Profile registration, update
   * 
   * @return okFlg ok:true, ng:false 
   */
  public boolean isOkBirthDay() {
    Calendar today = Calendar.getInstance();
    Calendar minBirthDay = Calendar.getInstance();
    Calendar yearDefaultDay = Calendar.getInstance();
    Calendar maxBirthDay90 = Calendar.getInstance();
    Calendar maxBirthDay10 = Calendar.getInstance();
    
    // The deprecated Date constructor counts years from 1900, so (0,0,1) is the first day of 1900;
    // a birthday equal to it is rejected.
    yearDefaultDay.setTime(new Date(0,0,1));
    Calendar yearDefaultDayTrun = CalendarUtils.truncateTime(yearDefaultDay, false);
    
    // A null birthday returns false.
    Boolean okFlg = false;
    if (_profile.getBirthDay() != null) {
      minBirthDay.setTime(_profile.getBirthDay());
      Calendar minBirthDayTrun = CalendarUtils.truncateTime(minBirthDay, false);    
      Calendar todayTrun = CalendarUtils.truncateTime(today, false);
      if (todayTrun.before(minBirthDayTrun) || minBirthDayTrun.compareTo(yearDefaultDayTrun) == 0) {
        okFlg = false;
      } else {
        okFlg = true;
      }
      
      /** 								
       *  * 現在から10以上の差がある（差が10年より前の）日付の登録可能なこと
       *  * 現在から90以下の差がある（差が90年以内の）日付の登録可能なこと
       */
      maxBirthDay90.set(Calendar.YEAR, todayTrun.get(Calendar.YEAR) - 90);
      maxBirthDay10.set(Calendar.YEAR, todayTrun.get(Calendar.YEAR) - 10);
      // Applied after the first test, so it can only turn a pass into a failure; both bounds keep
      // the current month, day and time and shift only the year.
      if (minBirthDayTrun.before(maxBirthDay90) || minBirthDayTrun.after(maxBirthDay10)) {
    	  okFlg = false;
      }
    }
    return okFlg;
  }
  
/**
   * Edit profile
   * 
   * @return profile data OK:true, NG:false  
   */
  public boolean isOkAppName() {
    String appName = _profile.getAppName();
    if ("".equals(appName)) {
        return false;
    }
    return true;
  }  

  /**
   * Edit profile
   * 
   * @return profile data OK:true, NG:false  
   */
  public boolean isOkSecretKey() {
    String secretKey = _profile.getSecretKey();
    if ("".equals(secretKey)) {
        return false;
    }
    return true;
  }

  /**
   * Edit profile
   * 
   * @return profile data OK:true, NG:false  
   */
  public boolean isOkDevice() {
    String device = _profile.getDevice();
    if ("".equals(device)) {
        return false;
    }
    return true;
  }
}
