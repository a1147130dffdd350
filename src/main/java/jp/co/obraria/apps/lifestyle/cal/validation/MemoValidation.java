package jp.co.obraria.apps.lifestyle.cal.validation;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * This class is used to validation methods using with memo.
 * 
 */
public class MemoValidation {
  private Memo _memo;

  public MemoValidation(Memo memo) {
    this._memo = memo;
  }

  /**
   * Memo registration, update: checks the memo length.
   * 
   * @return OK:true, NG:false 
   */
  public boolean isOkMemo() {
    LogUtils.i("[MemoValidation#isOkMemo]");
    // The limit is 800; the meaning of the third argument lives in CommonUtils.
    return CommonUtils.isOkTextLength(_memo.getMemo(), 800, true);
  }
  
  /**
   * Memo registration, update: checks the memo against spaces.
   * The result reflects the last character of the memo.
   * 
   * @return OK:true, NG:false 
   */
  public boolean isOkMemoNoSpace() {
    LogUtils.i("[MemoValidation#isOkMemoNoSpace]");
    String memoStr = _memo.getMemo();

    // Only the last character decides the result: "a " fails, " a" passes, and an empty memo
    // returns false.
    CharacterIterator it = new StringCharacterIterator(memoStr);
    boolean valid = false;
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
      // Both the full-width space U+3000 and the ASCII space count as spaces.
      valid = (c == '\u3000' || c == ' ')?false:true;
    }
    return valid;
  }  
}
