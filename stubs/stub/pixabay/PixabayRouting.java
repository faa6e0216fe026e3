// Stand-in for the Pixabay API: routes https://pixabay.com/... (and *.pixabay.com) URLs to the local
// PixabayServer over plain HTTP; every other https URL keeps the JDK's own handler.
package stub.pixabay;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class PixabayRouting extends URLStreamHandler {
    /** Made before our factory is installed, so URLs built against it inherit the JDK's https handler. */
    private final URL jdkHttps;

    private PixabayRouting(URL jdkHttps) { this.jdkHttps = jdkHttps; }

    static void install() {
        try {
            PixabayRouting handler = new PixabayRouting(new URL("https://example.invalid/"));
            URL.setURLStreamHandlerFactory(protocol -> "https".equalsIgnoreCase(protocol) ? handler : null);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadySet) {
            // a factory is already installed: ours, from another class loader
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return openConnection(u, null);
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
        String host = u.getHost().toLowerCase(Locale.ROOT);
        if (host.equals("pixabay.com") || host.endsWith(".pixabay.com")) {
            int port = Integer.parseInt(System.getProperty(PixabayServer.PORT_PROPERTY));
            return new URL("http", "127.0.0.1", port, escape(u.getFile())).openConnection(Proxy.NO_PROXY);
        }
        URL real = new URL(jdkHttps, u.toExternalForm());
        return proxy == null ? real.openConnection() : real.openConnection(proxy);
    }

    /** Percent-encodes what the local server would reject (stray '%', spaces, quotes, non-ASCII, ...). */
    private static String escape(String file) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, cp; i < file.length(); i += Character.charCount(cp)) {
            cp = file.codePointAt(i);
            if (cp < 128 && (Character.isLetterOrDigit(cp) || "-._~:/?@!$&'()*+,;=".indexOf(cp) >= 0)
                    || cp == '%' && file.substring(i + 1).matches("(?s)[0-9A-Fa-f]{2}.*")) sb.append((char) cp);
            else for (byte b : Character.toString(cp).getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%%%02X", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }
}
