/*
 * Reads an InputStream to its end and returns either the bytes or a string decoded in a given
 * charset. Each overload fills in DEFAULT_BUFFER_SIZE or resolves a charset name, and all of them
 * end in the byte-reading readAll. The stream is left open for the caller to close.
 */
package net.nortavan.logpush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

class IOUtil {
    public static int DEFAULT_BUFFER_SIZE = 1024;

    private IOUtil() {}

    static byte[] readAll(InputStream in, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int read;
        // read returns -1 only at end of stream, so a short read just copies what arrived and
        // loops again.
        while (0 <= (read = in.read(buffer))) {
            os.write(buffer, 0, read);
        }
        return os.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        return readAll(in, DEFAULT_BUFFER_SIZE);
    }

    static String readAllString(InputStream in, int bufferSize, Charset charset) throws IOException {
        return new String(readAll(in, bufferSize), charset);
    }

    static String readAllString(InputStream in, Charset charset) throws IOException {
        return readAllString(in, DEFAULT_BUFFER_SIZE, charset);
    }

    /**
     * Charset.forName throws for an unknown or unsupported name before anything is read.
     */
    static String readAllString(InputStream in, int bufferSize, String charsetName) throws IOException {
        return readAllString(in, bufferSize, Charset.forName(charsetName));
    }

    static String readAllString(InputStream in, String charsetName) throws IOException {
        return readAllString(in, DEFAULT_BUFFER_SIZE, Charset.forName(charsetName));
    }
}
