// Stand-in for the PAX mPOS SDK's chip card reader and EMV kernel (the SDK is not on Maven
// Central). A chip card is inserted by giving its EMV data as BER-TLV hex; the kernel answers
// tags from it and from the amounts set, and completes a transaction only when the issuer's
// response code (tag 8A) is "00".
package com.pax.mposapi;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmvManager {

    /** The kernel's code for a transaction the issuer declined. */
    public static final int EMV_DENIAL = -0xB;
    /** The kernel's code for a card that is gone or absent. */
    public static final int EMV_NO_CARD = -0x2;

    private static EmvManager instance;
    private static final Map<Integer, String> card = new LinkedHashMap<>();
    private final Map<Integer, String> transaction = new LinkedHashMap<>();

    public static synchronized EmvManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmvManager();
        }
        return instance;
    }

    /** Inserts a chip card with the given EMV data; null removes it. */
    public static synchronized void insert(String tlv) {
        card.clear();
        int index = 0;
        while (tlv != null && index + 4 <= tlv.length()) {
            int tag = Integer.parseInt(tlv.substring(index, index + 2), 16);
            index += 2;
            if ((tag & 0x1F) == 0x1F) {
                tag = tag << 8 | Integer.parseInt(tlv.substring(index, index + 2), 16);
                index += 2;
            }
            int length = Integer.parseInt(tlv.substring(index, index + 2), 16) * 2;
            index += 2;
            card.put(tag, tlv.substring(index, Math.min(tlv.length(), index + length)));
            index += length;
        }
    }

    public boolean detect() {
        return !card.isEmpty();
    }

    public void setTlv(int tag, String value) {
        transaction.put(tag, value);
    }

    public String getTlv(int tag) throws IOException {
        String value = transaction.containsKey(tag) ? transaction.get(tag) : card.get(tag);
        if (value == null) {
            throw new IOException("Tag " + Integer.toHexString(tag) + " not present.");
        }
        return value;
    }

    /** Reads the card's applications: the card must still be there. */
    public void appSelect() throws EmvException {
        if (card.isEmpty()) {
            throw new EmvException(EMV_NO_CARD);
        }
    }

    public void startTransaction() throws EmvException {
        appSelect();
    }

    public void completeTransaction(String issuerTlv) throws EmvException {
        if (issuerTlv == null || !issuerTlv.toUpperCase().contains("8A023030")) {
            throw new EmvException(EMV_DENIAL);
        }
    }

    public void removeCard() {
        card.clear();
        transaction.clear();
    }
}
