package telvera.sdk.willcurrie.decoders;

import java.util.Collections;
import java.util.Map;

/**
 * The state of one decoding run: which decoder reads which tag.
 */
public class DecodeSession {

    private Map<String, Decoder> tagMetaData = Collections.emptyMap();

    /**
     * Decoders by tag (upper-case hex); a tag without one is shown as hex.
     */
    public void setTagMetaData(Map<String, Decoder> tagMetaData) {
        this.tagMetaData = tagMetaData;
    }

    Decoder decoderFor(String tag) {
        return tagMetaData.get(tag);
    }
}
