// Stand-in for the PAX mPOS SDK's chip card reader and EMV kernel (the SDK is not on Maven
// Central). A chip card is inserted by giving its EMV data as BER-TLV hex; the kernel answers
// tags from it and from the amounts set, and completes a transaction only when the issuer's
// response code (tag 8A) is "00". A card with more than one application (tag 4F, label 50) has
// the kernel ask its AppSelector which one to use.
package com.pax.mposapi;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmvManager {

    /** The kernel's code for a transaction the issuer declined. */
    public static final int EMV_DENIAL = -0xB;
    /** The kernel's code for a card that is gone or absent. */
    public static final int EMV_NO_CARD = -0x2;
    /** The kernel's code for a selection the cardholder cancelled. */
    public static final int EMV_USER_CANCEL = -0x7;

    /** Answers the index of the application to use, negative to cancel. */
    public interface AppSelector {
        int select(List<String> labels) throws InterruptedException;
    }

    private static EmvManager instance;
    private static final Map<Integer, String> card = new LinkedHashMap<>();
    /** The card's applications: AID and label, both hex. */
    private static final List<String[]> applications = new ArrayList<>();
    private final Map<Integer, String> transaction = new LinkedHashMap<>();
    private AppSelector appSelector;

    public static synchronized EmvManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmvManager();
        }
        return instance;
    }

    /** Inserts a chip card with the given EMV data; null removes it. */
    public static synchronized void insert(String tlv) {
        card.clear();
        applications.clear();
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
            String value = tlv.substring(index, Math.min(tlv.length(), index + length));
            card.put(tag, value);
            if (tag == 0x4F) {
                applications.add(new String[]{value, value});
            } else if (tag == 0x50 && !applications.isEmpty()) {
                applications.get(applications.size() - 1)[1] = value;
            }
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

    public void setAppSelector(AppSelector selector) {
        appSelector = selector;
    }

    /** Reads the card's applications: the card must still be there; of several, one is chosen. */
    public void appSelect() throws EmvException, InterruptedException {
        if (card.isEmpty()) {
            throw new EmvException(EMV_NO_CARD);
        }
        if (applications.size() > 1) {
            List<String> labels = new ArrayList<>();
            for (String[] application : applications) {
                StringBuilder label = new StringBuilder();
                for (int i = 0; i + 2 <= application[1].length(); i += 2) {
                    label.append((char) Integer.parseInt(application[1].substring(i, i + 2), 16));
                }
                labels.add(label.toString());
            }
            int index = appSelector.select(labels);
            if (index < 0 || index >= applications.size()) {
                throw new EmvException(EMV_USER_CANCEL);
            }
            String[] chosen = applications.get(index);
            card.put(0x4F, chosen[0]);
            card.put(0x50, chosen[1]);
            applications.clear();
            applications.add(chosen);
        }
    }

    public void startTransaction() throws EmvException, InterruptedException {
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
