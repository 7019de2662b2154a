/*
 * Builds the result objects of a capture SDK that this code reaches only through reflection, after
 * checking the caller's input. The constructor loads the SDK's result class and token class from
 * the given class loader. It caches one constructor for each class and three result methods, and
 * makes all of them accessible. Every create method uses these in the same order: make an empty
 * result, attach a token through setInjectorToken, fill the map from getPropertyMap, then add one
 * content bundle through addContent. The scope-config paths share newResultObject, buildDragBundle
 * and setLinkUrl, while readDragImage turns a descriptor from a bundle into a size-checked bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

public final class ScopeCaptureBridge2 {
    /**
     * The constructor fills these reflective handles once, and every create method shares them.
     * The result constructor also gives the class that setLinkUrl uses for its instance check.
     */
    public final Constructor resultConstructor;
    public final Constructor tokenConstructor;
    public final Method setInjectorTokenMethod;
    public final Method getPropertyMapMethod;
    public final Method addContentMethod;

    /**
     * Any mode other than 1 takes the plain lookup. Both branches load the same two classes and
     * need a no-argument result constructor and a token constructor that takes three Strings and
     * an int. If either is absent, the constructor throws ClassNotFoundException or
     * NoSuchMethodException.
     */
    public ScopeCaptureBridge2(ClassLoader classLoader, int mode) throws ClassNotFoundException, NoSuchMethodException {
        switch (mode) {
            case 1: {
                // Methods are looked up with a signature check
                Class intType = Integer.TYPE;
                Class<?> resultClass = classLoader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
                Class[] tokenTypes = {classLoader.loadClass("miui.contentcatcher.sdk.Token")};
                Constructor resultCtor = resultClass.getDeclaredConstructor(new Class[0]);
                this.resultConstructor = resultCtor;
                resultCtor.setAccessible(true);
                Constructor tokenCtor = tokenTypes[0].getDeclaredConstructor(String.class, String.class, String.class, intType);
                this.tokenConstructor = tokenCtor;
                tokenCtor.setAccessible(true);
                Class voidType = Void.TYPE;
                // findMethod returns null when the method is static or has another return type.
                // requireMethod turns that null into NoSuchMethodException, so construction fails
                // and no field is left null.
                this.setInjectorTokenMethod = requireMethod(findMethod(resultClass, "setInjectorToken", voidType, tokenTypes), "setInjectorToken");
                this.getPropertyMapMethod = requireMethod(findMethod(resultClass, "getPropertyMap", Map.class, new Class[0]), "getPropertyMap");
                this.addContentMethod = requireMethod(findMethod(resultClass, "addContent", voidType, String.class, String.class, Object.class), "addContent");
                return;
            }
            default: {
                Class intType = Integer.TYPE;
                Class<?> resultClass = classLoader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
                Class[] tokenTypes = {classLoader.loadClass("miui.contentcatcher.sdk.Token")};
                Constructor resultCtor = resultClass.getDeclaredConstructor(new Class[0]);
                this.resultConstructor = resultCtor;
                resultCtor.setAccessible(true);
                Constructor tokenCtor = tokenTypes[0].getDeclaredConstructor(String.class, String.class, String.class, intType);
                this.tokenConstructor = tokenCtor;
                tokenCtor.setAccessible(true);
                // This branch checks only the name and the parameter types, so it accepts a static
                // method or a different return type.
                Method setTokenMethod = resultClass.getDeclaredMethod("setInjectorToken", tokenTypes);
                this.setInjectorTokenMethod = setTokenMethod;
                setTokenMethod.setAccessible(true);
                Method propertyMapMethod = resultClass.getDeclaredMethod("getPropertyMap", new Class[0]);
                this.getPropertyMapMethod = propertyMapMethod;
                propertyMapMethod.setAccessible(true);
                Method contentMethod = resultClass.getDeclaredMethod("addContent", String.class, String.class, Object.class);
                this.addContentMethod = contentMethod;
                contentMethod.setAccessible(true);
                return;
            }
        }
    }

    /**
     * Both touch points are the same point, built from scaleX and scaleY. The view rectangle uses
     * color, alpha, padding and gravity as its left, top, right and bottom edges. Callers pass
     * catchType 1 for the text paths and 2 for the image path.
     */
    public static Bundle buildDragBundle(ScopeConfig scopeConfig, int catchType) {
        Bundle bundle = new Bundle();
        bundle.putInt("catchType", catchType);
        bundle.putBoolean("taplus_scope_capture", true);
        bundle.putParcelableArray("touch_points", new PointF[]{new PointF(scopeConfig.scaleX, scopeConfig.scaleY), new PointF(scopeConfig.scaleX, scopeConfig.scaleY)});
        bundle.putParcelable("view_rect", new Rect(scopeConfig.color, scopeConfig.alpha, scopeConfig.padding, scopeConfig.gravity));
        return bundle;
    }

    /**
     * Returns null when the bundle holds no ParcelFileDescriptor under fd. Otherwise it returns a
     * decoded bitmap whose size equals the bundle's width and height ints. Failures come out as
     * IOException or as whatever the helpers throw.
     */
    public static Bitmap readDragImage(Bundle bundle) throws IOException {
        Object fd = bundle.get("fd");
        if (fd instanceof ParcelFileDescriptor) {
            ParcelFileDescriptor descriptor = (ParcelFileDescriptor) fd;
            Bitmap bitmap;
            try {
                try (ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
                    // The stat size sets how many bytes are read, and the cap below keeps the int
                    // cast at the read from overflowing.
                    long statSize = descriptor.getStatSize();
                    // Reject empty payloads and payloads above 8 MiB
                    if (statSize <= 0L || statSize > 8388608L) {
                        throw new IOException("drag_image_size");
                    }
                    bitmap = ScopeCaptureUtils.decodePng(ScopeCaptureUtils.readBytes(stream, (int) statSize));
                    // Bundle.getInt reads a missing width or height key as 0, and no decoded
                    // bitmap of positive size matches that. The bitmap is recycled before the
                    // throw so its pixels are released.
                    if (bitmap.getWidth() != bundle.getInt("width") || bitmap.getHeight() != bundle.getInt("height")) {
                        bitmap.recycle();
                        throw new IOException("drag_image_dimensions");
                    }
                }
            } catch (Throwable e) {
                try {
                    descriptor.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            descriptor.close();
            return bitmap;
        }
        return null;
    }

    /**
     * Looks up a method declared on cls itself, so inherited methods are not found. It accepts the
     * method only when it is an instance method whose return type is exactly returnType. A
     * mismatch is reported through ContractReporter and gives null, while an absent method throws
     * NoSuchMethodException from getDeclaredMethod.
     */
    public static Method findMethod(Class cls, String name, Class returnType, Class... parameterTypes) throws NoSuchMethodException {
        Method declaredMethod = cls.getDeclaredMethod(name, parameterTypes);
        if (Modifier.isStatic(declaredMethod.getModifiers()) || declaredMethod.getReturnType() != returnType) {
            ContractReporter.report("scope_capture_sdk_contract");
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    private static Method requireMethod(Method method, String name) throws NoSuchMethodException {
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        return method;
    }

    /**
     * Turns a drag payload bundle into a result object. First the bundle's links are merged into
     * its text. Then source, token, id, size and text are checked, and an image or non-blank text
     * is required. Finally the result gets a token, centre coordinates and either an image or a
     * text content bundle. Width and height describe the dragged view and set the touch point and
     * rectangle; they are separate from the bitmap's own limits.
     */
    public Object createDragCapture(Bundle bundle, String token, int tokenId, int width, int height, Bitmap bitmap) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        String source = bundle.getString("source");
        String text = bundle.getString("text");
        ArrayList<String> links = bundle.getStringArrayList("links");
        if (links != null) {
            // At most 64 links are accepted. The link and length checks below run for each link,
            // so one bad link anywhere in the list rejects the whole payload.
            if (links.size() > 64) {
                TransferFunction.throwIllegalArgument("drag_links");
                return null;
            }
            if (text == null) {
                text = "";
            }
            // Append each link that the text does not already contain
            StringBuilder merged = new StringBuilder(text);
            for (String link : links) {
                if (!ScopeCaptureUtils.isSafeUrl(link)) {
                    TransferFunction.throwIllegalArgument("drag_link");
                    return null;
                }
                // A duplicate is found by looking in the URLs that LinkExtractor finds in the text
                // merged so far, so a link the extractor recognises is appended only once. For
                // example, with a null text and one URL in links, merged starts empty and the URL
                // is appended with no leading newline.
                if (!LinkExtractor.extractUrls(merged.toString()).contains(link)) {
                    if (merged.length() > 0) {
                        merged.append('\n');
                    }
                    merged.append(link);
                }
                // The 131072-character cap is checked after each link, so the text passes the cap
                // by at most one appended link before it is rejected.
                if (merged.length() > 131072) {
                    TransferFunction.throwIllegalArgument("drag_text");
                    return null;
                }
            }
            text = merged.toString();
        }
        // The token must be exactly 43 characters drawn from letters, digits, underscore and
        // hyphen, and width and height must lie in 1..16384. A null text passes here and is caught
        // by the blank test below. When there are no links, this is where the text length limit
        // applies.
        if (!PackageNames.isValidPackageName(source) || token == null || !token.matches("[A-Za-z0-9_-]{43}") || tokenId < 0 || width <= 0 || height <= 0 || width > 16384 || height > 16384 || (text != null && text.length() > 131072)) {
            TransferFunction.throwIllegalArgument("drag_payload");
            return null;
        }
        // Without an image the drag needs some non-whitespace text
        if (bitmap == null) {
            boolean blank = true;
            if (text != null) {
                int index = 0;
                while (index < text.length()) {
                    int codePoint = text.codePointAt(index);
                    if (!Character.isWhitespace(codePoint)) {
                        blank = false;
                        break;
                    }
                    index += Character.charCount(codePoint);
                }
            }
            if (blank) {
                TransferFunction.throwIllegalArgument("drag_payload");
                return null;
            }
        }
        // The image must not be recycled, may be at most 2000 pixels on each side and at most
        // 3,000,000 pixels in total, counted in long. For example, 2000 by 1600 gives 3,200,000
        // and is rejected even though both sides fit.
        if (bitmap != null && (bitmap.isRecycled() || bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000 || (long) bitmap.getWidth() * bitmap.getHeight() > 3000000L)) {
            TransferFunction.throwIllegalArgument("drag_image");
            return null;
        }
        Object result = this.resultConstructor.newInstance(new Object[0]);
        Constructor constructor = this.tokenConstructor;
        Object[] tokenArgs = new Object[4];
        tokenArgs[0] = source;
        // The token gets the source package, that package with .DragDrop appended, the caller's
        // token and the id. These match the token constructor's three Strings and one int.
        tokenArgs[1] = source + ".DragDrop";
        tokenArgs[2] = token;
        tokenArgs[3] = Integer.valueOf(tokenId);
        this.setInjectorTokenMethod.invoke(result, constructor.newInstance(tokenArgs));
        Object properties = this.getPropertyMapMethod.invoke(result, new Object[0]);
        if (properties instanceof Map) {
            Map map = (Map) properties;
            // The touch point is the centre of the reported size. For width 1080 and height 2400
            // the coordinate string is 540.0-1200.0, because float concatenation keeps the
            // decimal.
            float centerX = width / 2.0f;
            float centerY = height / 2.0f;
            map.put("coordinate", centerX + "-" + centerY);
            // These four flags are written as the string 0 on every call.
            for (String key : new String[]{"isfullscreen", "isedittext", "actionbarvisible", "ismultiscreen"}) {
                map.put(key, "0");
            }
            Bundle content = new Bundle();
            content.putBoolean("taplus_drag", true);
            // catchType is 2 when there is an image and 1 for text only, matching the mode names
            // passed to addContent below.
            content.putInt("catchType", bitmap != null ? 2 : 1);
            content.putParcelableArray("touch_points", new PointF[]{new PointF(centerX, centerY), new PointF(centerX, centerY)});
            content.putParcelable("view_rect", new Rect(0, 0, width, height));
            if (bitmap != null) {
                content.putParcelable("viewBitmap", bitmap);
                this.addContentMethod.invoke(result, "image_pick", "image_pick_mode", content);
                // Text that comes with an image is stored, together with the mixed flag, only when
                // it has a non-whitespace code point. Blank text is dropped without error.
                if (text != null) {
                    int index = 0;
                    while (true) {
                        if (index >= text.length()) {
                            break;
                        }
                        int codePoint = text.codePointAt(index);
                        if (!Character.isWhitespace(codePoint)) {
                            map.put("taplus_scope_text", text);
                            map.put("taplus_scope_mixed", Boolean.TRUE);
                            break;
                        }
                        index += Character.charCount(codePoint);
                    }
                }
            } else {
                content.putString("viewContent", text);
                this.addContentMethod.invoke(result, "text_pick", "pick_mode", content);
            }
            return result;
        }
        // Reached when getPropertyMap does not return a Map, before any content has been added.
        TransferFunction.throwIllegalArgument("drag_properties");
        return null;
    }

    /**
     * Needs a config tagged content, content that passes isNonBlankText, and a link URL that is
     * null or passes isSafeUrl. The text is added as text_pick with catchType 1, and setLinkUrl
     * then stores the link.
     */
    public Object createContentCapture(ScopeConfig scopeConfig, String content, String linkUrl, int tokenId, String token) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (!"content".equals(scopeConfig.tag) || !ScopeCaptureUtils.isNonBlankText(content) || (linkUrl != null && !ScopeCaptureUtils.isSafeUrl(linkUrl))) {
            throw ScopeCaptureUtils.invalidArgument();
        }
        Object result = newResultObject(scopeConfig, tokenId, token);
        Bundle bundle = buildDragBundle(scopeConfig, 1);
        bundle.putString("viewContent", content);
        this.addContentMethod.invoke(result, "text_pick", "pick_mode", bundle);
        setLinkUrl(result, linkUrl);
        return result;
    }

    /**
     * Needs a config tagged image and a live bitmap whose size passes checkDimensions before any
     * result is built. The bitmap is added as image_pick with catchType 2, and a null linkUrl
     * leaves no link entry.
     */
    public Object createImageCapture(ScopeConfig scopeConfig, Bitmap bitmap, String linkUrl, int tokenId, String token) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (!"image".equals(scopeConfig.tag) || bitmap == null || bitmap.isRecycled()) {
            throw ScopeCaptureUtils.invalidArgument();
        }
        ScopeCaptureUtils.checkDimensions(bitmap.getWidth(), bitmap.getHeight());
        Object result = newResultObject(scopeConfig, tokenId, token);
        Bundle bundle = buildDragBundle(scopeConfig, 2);
        bundle.putParcelable("viewBitmap", bitmap);
        this.addContentMethod.invoke(result, "image_pick", "image_pick_mode", bundle);
        setLinkUrl(result, linkUrl);
        return result;
    }

    /**
     * The text itself must pass isSafeUrl, so this path carries one URL. That URL is added as
     * text_pick content and also stored as the link URL.
     */
    public Object createTextCapture(ScopeConfig scopeConfig, String text, int tokenId, String token) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (!"text".equals(scopeConfig.tag) || !ScopeCaptureUtils.isSafeUrl(text)) {
            throw ScopeCaptureUtils.invalidArgument();
        }
        Object result = newResultObject(scopeConfig, tokenId, token);
        Bundle bundle = buildDragBundle(scopeConfig, 1);
        bundle.putString("viewContent", text);
        this.addContentMethod.invoke(result, "text_pick", "pick_mode", bundle);
        setLinkUrl(result, text);
        return result;
    }

    /**
     * Accepts only an instance of the loaded result class and a link that is null or passes
     * isSafeUrl. A null link does nothing. Any other link is put under taplus_scope_link_url in
     * the property map, which must be a Map.
     */
    public void setLinkUrl(Object result, String linkUrl) throws IllegalAccessException, InvocationTargetException {
        if (this.resultConstructor.getDeclaringClass().isInstance(result) && (linkUrl == null || ScopeCaptureUtils.isSafeUrl(linkUrl))) {
            if (linkUrl != null) {
                Object properties = this.getPropertyMapMethod.invoke(result, new Object[0]);
                if (properties instanceof Map) {
                    ((Map) properties).put("taplus_scope_link_url", linkUrl);
                    return;
                }
                throw ScopeCaptureUtils.invalidArgument();
            }
            return;
        }
        throw ScopeCaptureUtils.invalidArgument();
    }

    /**
     * The token length must be 16..128 characters, with no check on its characters, unlike the
     * drag path. A null token fails at length() with a NullPointerException. The token is built
     * from the config's key and name, and the coordinate string joins scaleX and scaleY with a
     * hyphen.
     */
    public Object newResultObject(ScopeConfig scopeConfig, int tokenId, String token) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (tokenId < 0 || token.length() < 16 || token.length() > 128) {
            throw ScopeCaptureUtils.invalidArgument();
        }
        Object result = this.resultConstructor.newInstance(new Object[0]);
        this.setInjectorTokenMethod.invoke(result, this.tokenConstructor.newInstance(scopeConfig.key, scopeConfig.name, token, Integer.valueOf(tokenId)));
        Object properties = this.getPropertyMapMethod.invoke(result, new Object[0]);
        if (properties instanceof Map) {
            Map map = (Map) properties;
            map.put("coordinate", scopeConfig.scaleX + "-" + scopeConfig.scaleY);
            for (String key : new String[]{"isfullscreen", "isedittext", "actionbarvisible", "ismultiscreen"}) {
                map.put(key, "0");
            }
            return result;
        }
        throw ScopeCaptureUtils.invalidArgument();
    }
}
