/*
 * Stand-in for Decoder.BASE64Decoder (a copy of the old sun.misc.BASE64Decoder, served by no
 * registry), on java.util.Base64.
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped; bad padding throws
     * IOException, as the old decoder's format error did.
     */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
