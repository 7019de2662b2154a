/*
 * Base type for a JSON tree whose typed getters either return this cast to the requested kind or
 * fail. The array, object and primitive getters report a wrong kind through
 * Helpers.throwIllegalState with a message naming the expected kind. getAsBigDecimal and
 * getAsString throw UnsupportedOperationException with the runtime class name unless a subclass
 * overrides them. toString serializes the element through a lenient JsonTextWriter into a string.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;

public abstract class JsonElement {
    public BigDecimal getAsBigDecimal() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns this same element rather than a copy, so changes made through the result affect this
     * tree.
     */
    public final NumericArray getAsJsonArray() {
        if (this instanceof NumericArray) {
            return (NumericArray) this;
        }
        Helpers.throwIllegalState(this, "Not a JSON Array: ");
        return null;
    }

    public final JsonObjectNode getAsJsonObject() {
        if (this instanceof JsonObjectNode) {
            return (JsonObjectNode) this;
        }
        Helpers.throwIllegalState(this, "Not a JSON Object: ");
        return null;
    }

    public final JsonPrimitiveNode getAsJsonPrimitive() {
        if (this instanceof JsonPrimitiveNode) {
            return (JsonPrimitiveNode) this;
        }
        Helpers.throwIllegalState(this, "Not a JSON Primitive: ");
        return null;
    }

    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public final String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonTextWriter jsonWriter = new JsonTextWriter(stringWriter);
            jsonWriter.lenient = true;
            Log3.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            // Writing into a StringWriter does no real I/O, so an IOException here is treated as a
            // programming error.
            throw new AssertionError(e);
        }
    }
}
