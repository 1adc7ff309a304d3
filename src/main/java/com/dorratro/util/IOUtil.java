/*
 * Stream helpers that read a whole stream into memory or into a UTF-8 string, and write an array
 * out; each one closes the stream it is given.
 */
package com.dorratro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    /**
     * Reads the stream to its end and closes it. A read error is thrown unchecked.
     */
    public static byte[] in2bytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 8 KB at a time until read returns -1 at the end of the stream.
        byte[] buf = new byte[8192];
        try {
            try {
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Close runs even when a read fails; a failure to close is wrapped as unchecked
                // too.
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static String in2String(InputStream in) {
        return new String(in2bytes(in), StandardCharsets.UTF_8);
    }

    /**
     * Unlike the readers, IO errors here stay checked, and the stream is closed even if writing
     * fails.
     */
    public static void out4byte(byte[] data, OutputStream out) throws IOException {
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }
}
