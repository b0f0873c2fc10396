/*
 * Converts between an EMV TLV hex buffer and a card-data object. from parses a buffer with
 * TLVDecoder and the EmvTags metadata and picks out PAN, AID, cardholder name, labels and track-2
 * KSN by tag. Builder goes the other way, writing those fields plus extra tags into a new buffer.
 * Both paths keep the full buffer, which append can extend and toTlvString returns with MAC
 * entries added. Tag names and log text come from two private decodeString routines that build
 * interned strings from arithmetic over byte tables.
 */
package telvera.sdk.internal.pods;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telvera.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import telvera.sdk.TelveRa;
import telvera.sdk.log.SpLogger;
import telvera.sdk.willcurrie.DecodedData;
import telvera.sdk.willcurrie.EmvTags;
import telvera.sdk.willcurrie.decoders.DecodeSession;
import telvera.sdk.willcurrie.decoders.TLVDecoder;
import telvera.sdk.willcurrie.tlv.Tag;

public class EmvData extends TlvData {
    public final String aid;
    public final String appLabel;
    /**
     * Card read method returned by getMethod; Builder always supplies ICC.
     */
    private final TelveRa.Method method;
    /**
     * Raw TLV buffer; not final because append grows it, while aid, appLabel and the superclass
     * fields keep their parsed or built values.
     */
    private String tlvBuffer;

    public EmvData(TelveRa.Method method, String pan, String track2Ksn, String cardHolderName, String aid, String appLabel, String tlvBuffer) {
        super(pan, cardHolderName, track2Ksn);
        this.method = method;
        this.aid = aid;
        this.appLabel = appLabel;
        this.tlvBuffer = tlvBuffer;
    }

    /**
     * Walks every decoded entry once; each field stays null when its tag is absent or its data is
     * empty, and a later duplicate of most tags overwrites an earlier one. The input buffer is
     * stored as given, so toTlvString reproduces it rather than re-encoding the extracted fields.
     */
    public static EmvData from(@NonNull TelveRa.Method method, @NonNull String tlvBuffer) {
        SpLogger.i(decodeString((byte) encodedBytes[11], (byte) (mask & 0xa7), 137));
        byte lengthByte = encodedBytes[124];
        byte seedByte = encodedBytes[6];
        SpLogger.d(decodeString(lengthByte, seedByte, (short) (seedByte | 0x80)), tlvBuffer);
        String pan = null;
        String cardHolderName = null;
        String aid = null;
        String appLabel = null;
        String track2Ksn = null;
        TLVDecoder tlvDecoder = new TLVDecoder();
        DecodeSession decodeSession = new DecodeSession();
        decodeSession.setTagMetaData(EmvTags.METADATA);
        Iterator<DecodedData> iterator = tlvDecoder.decode(tlvBuffer, 0, decodeSession).iterator();

        // Tag names and log labels are decoded from encodedBytes at runtime
        while (iterator.hasNext()) {
            DecodedData decodedData = iterator.next();
            Tag tag = decodedData.getTag();
            String data = decodedData.getDecodedData();
            // Skipping null or empty data means an empty entry can never blank out a value found
            // earlier.
            if (TextUtils.isEmpty(data)) {
                continue;
            }

            // Branches are tried in order and each match ends with continue, so one entry sets at
            // most one field.
            if (tag.toString().equalsIgnoreCase(decodeString((byte) encodedBytes[7], (byte) encodedBytes[0], 26))) {
                byte patternSeed = encodedBytes[6];
                String pattern = decodeString(patternSeed, (byte) (patternSeed | 0x2e), 26);
                byte replacementSeed = encodedBytes[6];
                // replaceAll treats the decoded pattern as a regular expression and rewrites each
                // match in the raw value before it is kept as the PAN.
                pan = data.replaceAll(pattern,
                        decodeString(replacementSeed, (byte) (replacementSeed | 0x1c), (short) encodedBytes[154]));
                SpLogger.d(decodeString((byte) encodedBytes[40], (byte) encodedBytes[14], 81), pan);
                continue;
            }

            byte aidLength = encodedBytes[7];
            byte aidSeed = encodedBytes[39];
            if (tag.toString().equalsIgnoreCase(decodeString(aidLength, aidSeed, (short) (aidSeed | 0x3e)))) {
                SpLogger.d(decodeString((byte) encodedBytes[40], (byte) encodedBytes[14], (short) encodedBytes[154]), data);
                aid = data;
                continue;
            }

            byte nameLength = (byte) -encodedBytes[18];
            if (tag.toString().equalsIgnoreCase(decodeString(nameLength, (byte) (nameLength | 0x3c), 134))) {
                SpLogger.d(decodeString((byte) -encodedBytes[96], (byte) encodedBytes[14], (short) encodedBytes[48]), data);
                cardHolderName = data;
                continue;
            }

            byte labelLength = encodedBytes[7];
            byte labelSeed = (byte) (labelLength | 0x3e);
            // This branch fills appLabel only while it is empty, whereas the next branch
            // overwrites it unconditionally, so the next branch's value wins whichever order the
            // two tags arrive in.
            if (tag.toString().equalsIgnoreCase(decodeString(labelLength, labelSeed, (short) (labelSeed | 0x40)))) {
                SpLogger.d(decodeString((short) 30, (byte) encodedBytes[14], (short) (mask & 0x1e0)), data);
                // the preferred label takes precedence over the app label
                if (TextUtils.isEmpty(appLabel)) {
                    appLabel = data;
                }
                continue;
            }

            byte preferredLength = (byte) -encodedBytes[18];
            if (tag.toString().equalsIgnoreCase(decodeString(preferredLength, (byte) (preferredLength | 0x38), (short) encodedBytes[41]))) {
                SpLogger.d(decodeString((byte) (encodedBytes[22] + 1), (byte) encodedBytes[14], (short) -encodedBytes[28]), data);
                appLabel = data;
                continue;
            }

            // As the last check it needs no continue; the value found here goes to the superclass
            // with PAN and name.
            if (tag.toString().equalsIgnoreCase(decodeString((byte) encodedBytes[7], (byte) encodedBytes[0], (short) encodedBytes[17]))) {
                SpLogger.d(decodeString((byte) (encodedBytes[22] + 1), (byte) encodedBytes[14], (short) -encodedBytes[28]), data);
                track2Ksn = data;
            }
        }

        return new EmvData(method, pan, track2Ksn, cardHolderName, aid, appLabel, tlvBuffer);
    }

    /**
     * Only the stored buffer changes; parsed fields such as aid are not updated, so the new entry
     * shows up only in toTlvString output.
     */
    public void append(String tag, String value) {
        tlvBuffer = tlvBuffer
                + StringUtils.toTlvFormat(tag, value);
    }

    @NonNull
    @Override
    public TelveRa.Method getMethod() {
        return method;
    }

    @NonNull
    @Override
    public String toTlvString() {
        // Works on a local reference, so the MAC entries go into the returned string only and
        // repeated calls never stack them in tlvBuffer.
        String s = tlvBuffer;

        // the MAC is only appended together with its KSN
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(macKsn)) {
            s = s + StringUtils.toTlvFormat(decodeString((byte) encodedBytes[7], (byte) encodedBytes[0], 95), mac)
                    + StringUtils.toTlvFormat(decodeString((byte) -encodedBytes[18], (byte) (mask & 0xb0), (short) encodedBytes[123]),
                    macKsn);
        }

        return s;
    }

    /**
     * Byte table read by the outer decodeString; from and toTlvString also derive lengths and
     * seeds from its entries.
     */
    private static final byte[] encodedBytes = new byte[]{49, 119, -112, 72, 12, -22, 0, 1, -23, 7, -16, 16, 0, -11, 4, -8, -72, 66, -3, 16, -15, -29,
            38, -4, -9, 0, 12, -57, -27, 4, 77, -16, -16, 16, 0, -11, 4, -8, -72, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 79, 1, -14, 0, -2, 12,
            -1, -14, -2, -69, 77, -14, 11, -9, -44, -27, 4, 11, -14, 78, -13, -16, 16, 0, -11, 4, -8, -72, 32, 7, -6, -11, -27, 4, 77, -16, 16, 0, -11, 4,
            -8, -72, 47, -16, 12, -21, -27, 4, 77, 0, -16, 16, 0, -11, 4, -8, -72, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 75, -12, 0, 2, 6,
            -51, -27, 4, 11, -14, 78, 17, -6, -9, 9, -61, -27, 4, 77, 16, -21, -3, 16, 16, 0, -11, 4, -8, -72, 66, -3, 16, -15, -69, 67, -4, 18,
            -20};
    /**
     * Feeds the argument arithmetic for decodeString; it is private and never reassigned here, so
     * the derived arguments are fixed.
     */
    private static int mask = 124;


    /**
     * Collects card fields and writes them as TLV entries in a fixed order, always marking the
     * result as an ICC read.
     */
    public static class Builder {


        private String pan;
        private String track2Ksn;
        private String cardHolderName;
        private String aid;
        private String appLabel;
        private String preferredLabel;
        /**
         * Extra tags keyed by tag string; a repeated key replaces the earlier value, and HashMap
         * gives no defined order when they are written out.
         */
        private HashMap<String, String> extraTags = new HashMap<>();


        public Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public Builder cardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
            return this;
        }

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder appLabel(String appLabel) {
            this.appLabel = appLabel;
            return this;
        }

        public Builder preferredLabel(String preferreLabel) {
            this.preferredLabel = preferreLabel;
            return this;
        }

        public Builder append(String key, String value) {
            extraTags.put(key, value);
            return this;
        }

        public Builder track2Ksn(String track2Ksn) {
            this.track2Ksn = track2Ksn;
            return this;
        }

        /**
         * Checks only tags added through append, not the named fields.
         */
        public boolean contains(String key) {
            return extraTags.containsKey(key);
        }

        public EmvData build() {

            // PAN, track-2 KSN, name and AID entries are appended unconditionally; name and labels
            // are converted to hex before formatting.
            StringBuilder builder = new StringBuilder();


            /*** pan **/
            builder.append(StringUtils.toTlvFormat(
                    decodeString((byte) (encodedBytes[13] - 1), (byte) (encodedBytes[13] - 1),(byte)  -encodedBytes[6]),
                    pan, 1, 'F'));

           /*** track2 ksn **/
            builder.append(StringUtils.toTlvFormat(decodeString((byte) (encodedBytes[13] - 1), (byte) (encodedBytes[13] - 1),(byte)  (encodedBytes[13] - 1+3)),
                    track2Ksn));

            /*** cardholder name **/
            builder.append(StringUtils.toTlvFormat(decodeString((byte) encodedBytes[13], (byte) 14, (byte) 6),
                    StringUtils.convertStringToHex(cardHolderName)));


            /*** aid **/
            byte aidLength = (byte) (encodedBytes[13] - 1);
            builder.append(StringUtils.toTlvFormat(decodeString(aidLength, (byte) (aidLength | 0xf), (byte) encodedBytes[10]),
                    aid));

            /*** app label **/
            String applabel = "";
            // Each label entry is written only when non-empty, app label first and preferred label
            // second.
            if (!TextUtils.isEmpty(appLabel)) {
                builder.append(StringUtils.toTlvFormat(decodeString((byte) (encodedBytes[13] - 1), (byte) 14,(byte)  (mask & 13)),
                        StringUtils.convertStringToHex(appLabel)));
                applabel = appLabel;
            }
            /*** preferred app label **/
            if (!TextUtils.isEmpty(preferredLabel)) {
                builder.append(StringUtils.toTlvFormat(decodeString(encodedBytes[13], (byte)  (encodedBytes[8]-1),(byte)  (-encodedBytes[13])),
                        StringUtils.convertStringToHex(preferredLabel)));
                applabel = preferredLabel;
            }
            /*** extra tags **/
            for (Map.Entry<String, String> entry : extraTags.entrySet()) {
                builder.append(StringUtils.toTlvFormat(entry.getKey(), entry.getValue()));
            }

            String tlvBuffer = builder.toString();
            // The returned appLabel is the preferred label if set, else the app label, else an
            // empty string rather than null.
            return new EmvData(TelveRa.Method.ICC, pan, track2Ksn, cardHolderName, aid, applabel, tlvBuffer);
        }


        /**
         * Inside Builder this table, mask and decodeString shadow the outer ones, so all index
         * arithmetic in build refers to these.
         */
        private static final byte[] encodedBytes = new byte[]{56, 64, 116, 72, -14, 20, -2, 14, 11, -19, 4, -18, 19, 1};
        private static int mask = 247;

        /**
         * Fills halfLength*2+2 bytes: the first is 67 minus seed, and each next one is the
         * previous minus the table byte minus 1, reading upward from index offset+5. For example
         * halfLength 1 yields four bytes using table entries offset+5 through offset+7.
         */
        private static String decodeString(short halfLength, int seed, byte offset) {

            byte[] b = encodedBytes;

            int off = offset + 4;
            byte[] q = new byte[halfLength * 2 + 2];
            int packed = 67 - seed;
            int bytePos = 0;

            while (true) {
                q[bytePos] = (byte) packed;
                off++;

                if (bytePos == q.length - 1) break;
                packed = packed - b[off] - 1;
                bytePos++;
            }

            // String(byte[], int) with high byte 0 maps each byte to the char with the same
            // unsigned value, and intern returns the shared canonical instance.
            return new String(q, 0).intern();
        }
    }

    /**
     * Fills lastIndex+1 bytes: the first is 116 minus seed, and each next one adds the table byte
     * plus 1 to the previous, reading upward from offset+5. For example lastIndex 2 gives three
     * bytes using entries offset+5 and offset+6. A negative lastIndex throws
     * NegativeArraySizeException.
     */
    private static String decodeString(short lastIndex, short seed, int offset) {
        byte[] b = encodedBytes;
        int off = offset + 4;
        byte[] q = new byte[lastIndex + 1];
        int packed = 116 - seed;
        int bytePos = 0;

        while (true) {
            off++;
            int next = bytePos + 1;
            q[bytePos] = (byte) packed;

            if (next == q.length) {
                break;
            }

            // Only the low 8 bits of packed are stored, so the running sum may leave byte range
            // without error.
            packed = b[off] + packed + 1;
            bytePos = next;
        }

        return (new String(q, 0)).intern();
    }
}
