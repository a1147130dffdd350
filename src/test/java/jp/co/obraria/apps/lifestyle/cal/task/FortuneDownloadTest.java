package jp.co.obraria.apps.lifestyle.cal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpGetFortune;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;

public class FortuneDownloadTest extends AppTestCase {

    @Test
    public void todaysFortuneOfTheBirthDateIsDownloadedAndReadAsLevelsAndComment() throws Exception {
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setBirthDay(day(1995, 4, 20).getTime());
        DaoHelper.getProfileDao(context()).setProfile(profile);
        SERVER.setFortuneComments(Collections.singletonList("笑顔で過ごせる日"));

        DaoHelper.getFortuneDataDao(context()); // opened first on the main thread, as the app's start does
        new AsyncHttpGetFortune(context()).execute();
        waitFor(() -> DaoHelper.getFortuneDataDao(context()).isExists(CalendarUtils.getToday()));

        assertEquals("19950420", SERVER.getLastRequest("/api/fortune/get.json").get("birthdate"));
        FortuneManager fortune = new FortuneManager(context());
        fortune.createFortune();
        assertEquals("笑顔で過ごせる日", fortune.getComment());
        assertTrue(fortune.getLoveLevel() >= 1 && fortune.getLoveLevel() <= 5);
        assertTrue(fortune.getWorkLevel() >= 1 && fortune.getWorkLevel() <= 5);
    }
}
