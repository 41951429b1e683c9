/*
 * Stand-in for Decoder.BASE64Encoder (a copy of the old sun.misc.BASE64Encoder, served by no
 * registry), on java.util.Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    private static final int BYTES_PER_LINE = 57;

    /**
     * As the old encoder: lines of 76 characters (57 bytes) ended by "\n", no line break after a
     * last short line, one after a last full line.
     */
    public String encode(byte[] data) {
        String text = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
        if (data.length > 0 && data.length % BYTES_PER_LINE == 0) {
            text += "\n";
        }
        return text;
    }
}
