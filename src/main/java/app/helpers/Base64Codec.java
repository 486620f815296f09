/*
 * Encoding packs input bytes into a 24-bit work area and writes four alphabet characters each time
 * three bytes are in, with a line break after every lineLength characters. Decoding shifts in six
 * bits per valid character and writes three bytes per four characters. modulus counts the bytes or
 * characters of the unfinished group, so input can be split anywhere across calls. Output collects
 * in buffer between readPos and pos until readResults drains it; then the buffer is dropped and
 * the next write makes a new one. Once eof is set, all further input is ignored.
 */
package app.helpers;

import java.util.Arrays;

/**
 * A streaming Base64 codec in the commons-codec style that CacheStore drives directly: callers
 * feed bytes to encode/decode, pass a length of -1 to flush the last group, and copy the output
 * with readResults. The fields are open because CacheStore resets and presizes them itself.
 */
public class Base64Codec {
    public static final byte[] CHUNK_SEPARATOR = {'\r', '\n'};
    public static final byte[] DEFAULT_SEPARATOR = CHUNK_SEPARATOR;
    public static final byte[] STANDARD_ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    public static final byte[] URL_SAFE_ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final byte PAD = '=';
    private static final int MASK_6BITS = 0x3f;
    private static final int MASK_8BITS = 0xff;
    // Both alphabets decode: '+' and '-' are 62, '/' and '_' are 63
    private static final byte[] DECODE_TABLE = new byte[123];

    static {
        // -1 marks bytes outside both alphabets, which decode skips; the table's size of 123
        // reaches 'z', the highest code in either alphabet.
        Arrays.fill(DECODE_TABLE, (byte) -1);
        for (int i = 0; i < 64; i++) {
            DECODE_TABLE[STANDARD_ENCODE_TABLE[i]] = (byte) i;
            DECODE_TABLE[URL_SAFE_ENCODE_TABLE[i]] = (byte) i;
        }
    }

    public final int lineLength;
    public final byte[] lineSeparator;
    public final byte[] encodeTable;
    private final int encodeSize;
    private final int decodeSize;
    public byte[] buffer;
    public int pos;
    /**
     * The next byte readResults hands out; the pending output is buffer[readPos, pos).
     */
    public int readPos;
    /**
     * Characters written on the current line; it goes back to 0 after each separator.
     */
    public int currentLinePos;
    /**
     * Bytes (encode, 0 to 2) or characters (decode, 0 to 3) of the group now held in bitWorkArea.
     */
    public int modulus;
    public boolean eof;
    private int bitWorkArea;

    /** lineLength 0 or less writes one unbroken line; otherwise lines of lineLength/4*4 chars. */
    public Base64Codec(int lineLength, byte[] lineSeparator, boolean urlSafe) {
        // Rounded down to whole four-character groups, e.g. 76 stays 76 and 75 becomes 72; a value
        // from 1 to 3 rounds to 0 and so also writes one line.
        this.lineLength = lineLength > 0 ? lineLength / 4 * 4 : 0;
        // Cloned, so later changes to the caller's array do not alter the output.
        this.lineSeparator = lineSeparator.clone();
        // The most one step can write: a four-character group, plus a separator when lines break.
        this.encodeSize = this.lineLength > 0 ? 4 + lineSeparator.length : 4;
        // Without line breaks this is 3, the most one decode step writes.
        this.decodeSize = encodeSize - 1;
        this.encodeTable = urlSafe ? URL_SAFE_ENCODE_TABLE : STANDARD_ENCODE_TABLE;
    }

    /** The encoded size of pArray, padding and line separators included. */
    public static long getEncodeLength(byte[] pArray, int chunkSize, byte[] chunkSeparator) {
        // The same rounding as the constructor, so the estimate matches its line breaks.
        chunkSize = chunkSize / 4 * 4;
        // Every started group of three bytes takes four characters, e.g. 10 bytes give (12/3)*4 =
        // 16.
        long len = (pArray.length + 2L) / 3 * 4;
        if (chunkSize > 0) {
            // One separator per started line, e.g. 16 characters at chunkSize 76 add one CRLF, 18
            // in all.
            len += (len + chunkSize - 1) / chunkSize * chunkSeparator.length;
        }
        return len;
    }

    private void ensureRoom(int size) {
        // On first use, or after readResults has drained everything, a fresh 8 KB buffer starts at
        // offset 0.
        if (buffer == null) {
            buffer = new byte[8192];
            pos = 0;
            readPos = 0;
        } else if (buffer.length - pos < size) {
            byte[] bigger = new byte[Math.max(buffer.length * 2, pos + size)];
            System.arraycopy(buffer, 0, bigger, 0, buffer.length);
            buffer = bigger;
        }
    }

    /** Encodes inAvail bytes from in; a negative inAvail ends the input and writes the padding. */
    public void encode(byte[] in, int inPos, int inAvail) {
        // After the end, further input is ignored.
        if (eof) {
            return;
        }
        // The flush step writes the leftover 1 or 2 bytes as 2 or 3 characters.
        if (inAvail < 0) {
            eof = true;
            ensureRoom(encodeSize);
            // One leftover byte (8 bits) gives two characters: its top six bits, then its last two
            // bits followed by four zero bits.
            if (modulus == 1) {
                buffer[pos++] = encodeTable[(bitWorkArea >> 2) & MASK_6BITS];
                buffer[pos++] = encodeTable[(bitWorkArea << 4) & MASK_6BITS];
            } else if (modulus == 2) {
                // Two leftover bytes (16 bits) give three characters, the last with two zero bits
                // added, e.g. "Ma" gives "TWE", which padding makes "TWE=".
                buffer[pos++] = encodeTable[(bitWorkArea >> 10) & MASK_6BITS];
                buffer[pos++] = encodeTable[(bitWorkArea >> 4) & MASK_6BITS];
                buffer[pos++] = encodeTable[(bitWorkArea << 2) & MASK_6BITS];
            }
            // Only the standard alphabet pads
            if (modulus != 0 && encodeTable == STANDARD_ENCODE_TABLE) {
                // Pads the group to four characters: one leftover byte gets two '=' and two
                // leftover bytes get one.
                for (int i = modulus; i < 3; i++) {
                    buffer[pos++] = PAD;
                }
            }
            // Ends the last line with a separator unless that line is empty; input that fills
            // whole lines already got its separator in the loop.
            if (lineLength > 0 && currentLinePos + modulus > 0) {
                System.arraycopy(lineSeparator, 0, buffer, pos, lineSeparator.length);
                pos += lineSeparator.length;
            }
            return;
        }
        for (int i = 0; i < inAvail; i++) {
            ensureRoom(encodeSize);
            // modulus cycles 1, 2, 0; at 0 the low 24 bits of bitWorkArea hold three bytes, and
            // the masks drop the higher bits.
            modulus = (modulus + 1) % 3;
            bitWorkArea = (bitWorkArea << 8) + (in[inPos++] & MASK_8BITS);
            if (modulus == 0) {
                // Four six-bit slices from high to low, e.g. "Man" (0x4D616E) gives "TWFu".
                buffer[pos++] = encodeTable[(bitWorkArea >> 18) & MASK_6BITS];
                buffer[pos++] = encodeTable[(bitWorkArea >> 12) & MASK_6BITS];
                buffer[pos++] = encodeTable[(bitWorkArea >> 6) & MASK_6BITS];
                buffer[pos++] = encodeTable[bitWorkArea & MASK_6BITS];
                currentLinePos += 4;
                // With lineLength 0 lines never break; otherwise a separator follows each full
                // line.
                if (lineLength > 0 && lineLength <= currentLinePos) {
                    System.arraycopy(lineSeparator, 0, buffer, pos, lineSeparator.length);
                    pos += lineSeparator.length;
                    currentLinePos = 0;
                }
            }
        }
    }

    /**
     * Decodes inAvail characters from in, skipping any outside the alphabet. The first '=' or a
     * negative inAvail ends the input and flushes a partial final group.
     */
    public void decode(byte[] in, int inPos, int inAvail) {
        if (eof) {
            return;
        }
        // A negative count only marks the end: the loop does not run, and the partial group is
        // flushed below.
        if (inAvail < 0) {
            eof = true;
        }
        for (int i = 0; i < inAvail; i++) {
            ensureRoom(decodeSize);
            byte b = in[inPos++];
            // Padding ends decoding: the rest of in is ignored, and every later call does nothing.
            if (b == PAD) {
                eof = true;
                break;
            }
            // Negative (non-ASCII) bytes and codes above 'z' count as invalid; CR, LF and spaces
            // also map to -1, so line breaks are skipped.
            int value = b >= 0 && b < DECODE_TABLE.length ? DECODE_TABLE[b] : -1;
            if (value >= 0) {
                // modulus cycles 1, 2, 3, 0; at 0 the low 24 bits hold three bytes.
                modulus = (modulus + 1) % 4;
                bitWorkArea = (bitWorkArea << 6) + value;
                if (modulus == 0) {
                    // The narrowing casts keep the low eight bits of each shift, e.g. "TWFu" gives
                    // 'M', 'a', 'n'.
                    buffer[pos++] = (byte) (bitWorkArea >> 16);
                    buffer[pos++] = (byte) (bitWorkArea >> 8);
                    buffer[pos++] = (byte) bitWorkArea;
                }
            }
        }
        if (eof && modulus != 0) {
            ensureRoom(decodeSize);
            // Two characters give one byte, three give two; a lone character gives none
            if (modulus == 2) {
                // Twelve bits hold one byte plus four spare bits, which the shift drops, e.g.
                // "TQ==" gives 'M'.
                buffer[pos++] = (byte) (bitWorkArea >> 4);
            } else if (modulus == 3) {
                // Eighteen bits hold two bytes plus two spare bits, e.g. "TWE=" gives 'M', 'a'.
                buffer[pos++] = (byte) (bitWorkArea >> 10);
                buffer[pos++] = (byte) (bitWorkArea >> 2);
            }
        }
    }

    /** Copies up to bAvail pending output bytes into b; returns the count, or -1 once drained at the end. */
    public int readResults(byte[] b, int bPos, int bAvail) {
        // With no pending output, -1 tells the caller the stream is finished and 0 that more may
        // come.
        if (buffer == null) {
            return eof ? -1 : 0;
        }
        // Copies no more than is pending or fits, e.g. with 10 bytes pending and bAvail 4 it
        // copies 4 and leaves 6.
        int len = Math.min(pos - readPos, bAvail);
        if (buffer != b) {
            System.arraycopy(buffer, readPos, b, bPos, len);
            readPos += len;
            // Once drained, the buffer is dropped so the next write starts fresh at offset 0.
            if (readPos >= pos) {
                buffer = null;
            }
        } else {
            buffer = null;
        }
        return len;
    }
}
