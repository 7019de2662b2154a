/*
 * Loads a Font for a request whose URI uses the "systemfont" scheme, taking the URI authority as
 * the family name. If creating that family yields the default typeface, the family is treated as
 * missing. Otherwise the typeface is converted with TypefaceFontResolver.toFont, and any variation
 * settings are applied through Font.Builder. Every other case, including a different scheme, a
 * conversion that returns null or a failed rebuild, returns null.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

public final class SystemFontApi31Resolver extends TypefaceCompatBaseImpl {
    @Override
    public final Font loadFont(FontRequestInfo fontRequestInfo) {
        String authority;
        Uri uri = fontRequestInfo.uri;
        String variationSettings = fontRequestInfo.variationSettings;
        if (Objects.equals(uri.getScheme(), "systemfont")) {
            authority = uri.getAuthority();
        } else {
            authority = null;
        }
        if (authority != null) {
            Typeface requested = Typeface.create(authority, 0);
            Typeface resolved = Typeface.create(Typeface.DEFAULT, 0);
            // A family that falls back to the default typeface is treated as missing
            if (requested != null && !requested.equals(resolved)) {
                resolved = requested;
            } else {
                resolved = null;
            }
            if (resolved != null) {
                // toFont can return null, and in that case no font is produced.
                Font font = TypefaceFontResolver.toFont(resolved);
                if (font == null) {
                    return null;
                }
                if (TextUtils.isEmpty(variationSettings)) {
                    return font;
                }
                try {
                    // If rebuilding with the variation settings throws IOException, the error is
                    // logged and the method falls through to return null.
                    return new Font.Builder(font).setFontVariationSettings(variationSettings).build();
                } catch (IOException e) {
                    Log.e("TypefaceCompatApi31Impl", "Failed to clone Font instance. Fall back to provider font.");
                }
            }
        }
        return null;
    }
}
