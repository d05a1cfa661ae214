/*
 * Scans the chunks after the 8-byte PNG signature until it finds PLTE. It rewrites matching 3-byte
 * RGB entries in place, computes the chunk's CRC-32 again and stops there. A PNG without a PLTE
 * chunk is left as it was.
 */
package unnamed;

/**
 * Recolours an indexed PNG in place: each palette (PLTE) entry equal to from[i] becomes to[i], and
 * the chunk's CRC is written anew.
 */
public class PaletteSwap {
    private static int[] crcTable;

    public static void replaceColors(byte[] png, int[] from, int[] to) {
        int pos = 8;
        // Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC, so the next
        // chunk starts 12 + len bytes later.
        while (pos + 8 <= png.length) {
            int len = readInt(png, pos);
            if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
                int data = pos + 8;
                // Entries are 3 bytes each; if len is not a multiple of 3, the leftover bytes at
                // the end are never touched.
                for (int e = data; e + 3 <= data + len; e += 3) {
                    int rgb = ((png[e] & 0xFF) << 16) | ((png[e + 1] & 0xFF) << 8) | (png[e + 2] & 0xFF);
                    for (int i = 0; i < from.length; i++) {
                        // The top byte of each from colour is ignored. The first match wins, so a
                        // later duplicate in from never takes effect.
                        if (rgb == (from[i] & 0xFFFFFF)) {
                            png[e] = (byte) (to[i] >> 16);
                            png[e + 1] = (byte) (to[i] >> 8);
                            png[e + 2] = (byte) to[i];
                            break;
                        }
                    }
                }
                // The CRC covers the 4 type bytes and the data, starting at pos + 4, and is stored
                // big-endian right after the data.
                int crc = crc(png, pos + 4, len + 4);
                png[data + len] = (byte) (crc >> 24);
                png[data + len + 1] = (byte) (crc >> 16);
                png[data + len + 2] = (byte) (crc >> 8);
                png[data + len + 3] = (byte) crc;
                return;
            }
            pos += 12 + len;
        }
    }

    private static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    private static int crc(byte[] b, int off, int len) {
        // The table is built on the first call, using the reflected polynomial 0xEDB88320 that PNG
        // uses.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++)
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                crcTable[n] = c;
            }
        }
        // This is the standard CRC-32: start with all bits set and invert the result at the end.
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; i++)
            c = crcTable[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
        return ~c;
    }
}
