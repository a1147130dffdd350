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
   * The memo passes when any of its characters is not a space.
   * 
   * @return OK:true, NG:false 
   */
  public boolean isOkMemoNoSpace() {
    LogUtils.i("[MemoValidation#isOkMemoNoSpace]");
    String memoStr = _memo.getMemo();

    // "a " and " a" pass; a memo of spaces only, or an empty one, returns false.
    CharacterIterator it = new StringCharacterIterator(memoStr);
    boolean valid = false;
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
      // Both the full-width space U+3000 and the ASCII space count as spaces.
      valid = (c == '\u3000' || c == ' ')?valid:true;
    }
    return valid;
  }  
}
