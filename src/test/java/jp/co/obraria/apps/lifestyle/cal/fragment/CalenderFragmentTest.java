package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class CalenderFragmentTest extends AppTestCase {

    @Test
    public void theAppStartsOnTheCalendarOfThisMonth() {
        passStartGates();
        MainActivity activity = startMain();
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);
    }
}
