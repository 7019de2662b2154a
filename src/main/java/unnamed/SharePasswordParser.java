/*
 * Validates parts of a share link. Two path patterns accept an identifier of 1 to 128 letters,
 * digits, underscores or hyphens. extractPassword takes an optional password from the query and
 * rejects a fragment, any other query key, or a repeated password.
 */
package unnamed;

import android.net.Uri;

import java.util.regex.Pattern;

public abstract class SharePasswordParser {
    public static final Pattern SIMPLE_SHARE_PATTERN = Pattern.compile("^/s/([A-Za-z0-9_-]{1,128})/?$");
    /**
     * Allows three fixed prefixes, an optional .html suffix and an optional trailing slash; group
     * 1 is the identifier.
     */
    public static final Pattern SHARE_URL_PATTERN = Pattern.compile("^/(?:123pan|s|ps)/([A-Za-z0-9_-]{1,128})(?:\\.html)?/?$");

    public static String extractPassword(Uri uri) {
        if (uri.getFragment() != null && !uri.getFragment().isEmpty()) {
            // Each rejection passes a reason code to TransferFunction.throwIllegalArgument, and
            // the return null after it is reached only if that call returns normally.
            TransferFunction.throwIllegalArgument("unsupported_fragment");
            return null;
        }
        String encodedQuery = uri.getEncodedQuery();
        String pwd = "";
        if (encodedQuery != null) {
            int count = 0;
            // The -1 limit keeps empty pieces, which the isEmpty check then skips, so ?&pwd=1
            // yields 1. Keys and values have + turned into a space before percent-decoding, so
            // pwd=a+b%21 gives "a b!".
            for (String pair : encodedQuery.split("&", -1)) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    String key = Uri.decode((equals < 0 ? pair : pair.substring(0, 0 + equals)).replace("+", " "));
                    if (!"pwd".equals(key)) {
                        TransferFunction.throwIllegalArgument("unsupported_share_parameter");
                        return null;
                    }
                    if (++count > 1) {
                        TransferFunction.throwIllegalArgument("ambiguous_password");
                        return null;
                    }
                    // A bare pwd with no = yields an empty password. Two pwd keys fail at the
                    // count check even if their values are equal.
                    String encodedValue = equals < 0 ? "" : pair.substring(0 + equals + 1);
                    pwd = Uri.decode(encodedValue.replace("+", " "));
                }
            }
        }
        // The length check counts UTF-16 chars, not code points, while the control-character test
        // (below 32, or exactly 127) walks code points. A missing query reaches this point with an
        // empty password and passes.
        if (pwd.length() > 128 || pwd.codePoints().anyMatch(cp -> cp < 32 || cp == 127)) {
            TransferFunction.throwIllegalArgument("invalid_password");
            return null;
        }
        return pwd;
    }
}
