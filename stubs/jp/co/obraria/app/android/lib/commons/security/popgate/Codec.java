// Stand-in for the maker's security library, which no registry serves: it encodes with the app's
// own encoder, CommonUtils.encrypt, which the replacement server decodes.
package jp.co.obraria.app.android.lib.commons.security.popgate;

import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class Codec {

    public static String encode(String text) {
        return CommonUtils.encrypt(text);
    }
}
