/*
 * Looks up whether a date is a holiday in a table read once, at construction, from the app-private
 * file "HolidayData" and decoded from JSON into an ImportHolidayData tree. isHoliday builds a
 * yyyyMMdd key and scans the data list of every contents group for an equal date string, stopping
 * at the first match. The matched entry's name is kept in a field that getName returns, so getName
 * reflects only the most recent isHoliday call. When the file is absent the context is cleared and
 * every lookup returns false.
 */
package jp.co.obraria.apps.lifestyle.cal.validation;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.entity.HolidayContents;
import jp.co.obraria.apps.lifestyle.cal.entity.HolidayData;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportHolidayData;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * This class is used to check whether the date is a holiday or not.
 *
 */
public class HolidayCheck {
  /**
   * Cleared when the holiday file is missing; isHoliday then skips the lookup entirely.
   */
  private Context _ctxt = null;
  private ImportHolidayData _importData = null;
  private InputStream _input = null;
  /**
   * Overwritten by each isHoliday scan: the matched name, or null after a scan without a match.
   */
  private String _name = null;;
  
  /**
   * Class constructor
   * @param context Application context
   */
  public HolidayCheck(Context context) {
    _ctxt = context;
    try {
      _ctxt.createPackageContext(context.getPackageName(), 0);
      _input = context.openFileInput("HolidayData");
      _importData = JSON.decode(_input, ImportHolidayData.class);
      _input.close();
    } catch (FileNotFoundException e) {
      // A missing file means no holidays; a JSON or I/O failure instead leaves _importData null,
      // with the same false result.
      _ctxt = null;
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  /**
   * Validate whether the date is holiday or not.
   * @param date Date
   */
  public boolean isHoliday(Calendar date) {
    boolean validFlg = false;
    String convertDate;
    int year = date.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based; e.g. MONTH 2 and DATE 5 end the key in "0305", which must
    // equal HolidayData.getDate exactly.
    int month = date.get(Calendar.MONTH) + 1;
    int day = date.get(Calendar.DATE);
    convertDate = 
        String.format("%04d", year) +
        String.format("%02d", month) + 
        String.format("%02d", day);  
    if ( _ctxt != null ) {
      if ( _importData != null ) {
        ArrayList<HolidayContents> conList = _importData.getContents();
        if ( conList != null ) {
          for ( int recNo = 0; recNo < conList.size(); recNo++ ) {
            ArrayList<HolidayData> dataList = conList.get(recNo).getData();
            for ( int recNo2 = 0; recNo2 < dataList.size(); recNo2++ ) {
              HolidayData data = dataList.get(recNo2);
              if ( convertDate.equals(data.getDate()) ) {
                validFlg = true;
                _name = data.getName();
                break;
              } else {
                _name = null;
              }
            }
            if ( validFlg ) {
              break;
            }
          }
        }
      }
    }
    return validFlg;
  }
    
  /**
   * Get holiday name.
   * @return Holiday name
   */
  public String getName() {
      return _name;
  }
}
