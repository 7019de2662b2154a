/*
 * Value wrapper around an AssistStructure.ViewNode, with equality and hashing delegated to the
 * node. It also collects href values from the node's HTML attributes.
 */
package unnamed;

import android.app.assist.AssistStructure;
import android.util.Pair;
import android.view.ViewStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AssistStructure.ViewNode wrapper.
 */
public final class ViewNodeWrapper extends CommonUtils {
    public final AssistStructure.ViewNode viewNode;

    public ViewNodeWrapper(AssistStructure.ViewNode viewNode) {
        this.viewNode = viewNode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ViewNodeWrapper) {
            ViewNodeWrapper other = (ViewNodeWrapper) obj;
            return this.viewNode.equals(other.viewNode);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.viewNode.hashCode();
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.viewNode};
        String[] names;
        // "a" is never empty, so names is always the single label a, printed as a=node between the
        // class-name prefix and the closing bracket.
        if ("a".length() == 0) {
            names = new String[0];
        } else {
            names = "a".split(";");
        }
        StringBuilder builder = new StringBuilder();
        Strings.appendClassName(ViewNodeWrapper.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Extracts href attributes from HTML info of the ViewNode (max 64 pairs).
     */
    public final List getHrefs() {
        List<String> hrefs;
        ViewStructure.HtmlInfo html = this.viewNode.getHtmlInfo();
        if (html != null && html.getAttributes() != null) {
            hrefs = new ArrayList<>();
            List<Pair<String, String>> attrs = html.getAttributes();
            // Only the first 64 attributes are scanned. With 100 attributes, hrefs can come only
            // from indices 0 to 63.
            int max = Math.min(64, attrs.size());
            for (int i = 0; i < max; i++) {
                Pair<String, String> pair = attrs.get(i);
                // Names match case-insensitively, so HREF counts. Null pairs are skipped, but a
                // matching pair's value is added even when it is null.
                if (pair != null && "href".equalsIgnoreCase((String) pair.first)) {
                    hrefs.add((String) pair.second);
                }
            }
        } else {
            // Missing HTML info or attributes yields the immutable empty list, unlike the mutable
            // list built otherwise.
            hrefs = Collections.emptyList();
        }
        return hrefs;
    }
}
