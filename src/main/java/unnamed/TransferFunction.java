package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The static throw helpers and the connection opener of the merged TransferFunction. Its transfer
 * curves (Compose colour spaces), the rule download and the shell runner stay in
 * src/outside-build/java/unnamed/TransferFunction.java.
 */
public final class TransferFunction {
    public final int transferMode;

    public TransferFunction(int i) {
        this.transferMode = i;
    }

    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIoException(String str) throws IOException {
        throw new IOException(str);
    }

    public static HttpURLConnection openHttpConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
