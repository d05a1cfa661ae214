/*
 * Round trip: bytesToInt(intToBytes(v)) returns v, and masking each byte with 0xFF stops sign
 * extension, e.g. -1 becomes four 0xFF bytes.
 */
package unnamed;

/**
 * Big-endian 4-byte int codec for record data.
 */
public class ByteUtil {
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static int bytesToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
