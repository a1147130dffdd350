/*
 * Checks two screens that show outside content. JWebHtmlActivity must load the news URL with the
 * app's query parameters appended and clear the news badge flag. LicenseAgreementActivity must
 * show the licence asset, open the profile when the user agrees and close when the user declines.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceJWebAlart;

public class WebScreensTest extends AppTestCase {

    @Test
    public void theNewsPageOpensItsUrlWithTheAppsParametersAndMarksTheNewsRead() {
        passStartGates();
        // The badge flag is switched on first so the test can see the screen turn it off.
        new PreferenceJWebAlart(context()).setJWebAlart6IconOn(true);
        String url = SERVER.getBaseUrl() + "/news/index.html?id=1";
        Intent intent = new Intent(context(), JWebHtmlActivity.class).putExtra("htmlFile", url);

        JWebHtmlActivity activity = Robolectric.buildActivity(JWebHtmlActivity.class, intent).setup().get();

        String loaded = shadowOf((WebView) activity.findViewById(R.id.JWebHtmlWebView_WebView)).getLastLoadedUrl();
        // The URL already contains "?id=1", so the added parameters start with "&". The t value
        // changes from run to run, so only the prefix and the fixed tail are compared.
        assertTrue(loaded, loaded.startsWith(url + "&t=") && loaded.endsWith("&f=jclapp&pms=0&c=0"));
        assertFalse(new PreferenceJWebAlart(context()).getJWebAlart6IconOn());
    }

    @Test
    public void theLicenceShowsTheAssetText_agreeingOpensTheProfile_decliningEndsTheApp() throws Exception {
        String firstLine = new BufferedReader(new InputStreamReader(
                context().getAssets().open("text/license_agreement.txt"))).readLine();

        LicenseAgreementActivity agreed = Robolectric.buildActivity(LicenseAgreementActivity.class).setup().get();
        String text = ((TextView) agreed.findViewById(R.id.License_Agreement_Text)).getText().toString();
        // Only the first line is compared, and it must be followed by a newline, which shows that
        // line breaks are kept.
        assertTrue(text, text.startsWith(firstLine + "\n"));
        agreed.findViewById(R.id.license_selector_ok).performClick();
        // Agreeing starts ProfileActivity and finishes the licence screen.
        assertEquals(ProfileActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreed.isFinishing());

        LicenseAgreementActivity declined = Robolectric.buildActivity(LicenseAgreementActivity.class).setup().get();
        declined.findViewById(R.id.license_selector_cancel).performClick();
        // Declining shows a confirmation dialog, and only its OK finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogAppEndOk).performClick();
        assertTrue(declined.isFinishing());
    }
}
