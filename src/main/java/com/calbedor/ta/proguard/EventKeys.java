package com.calbedor.ta.proguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wire keys of the event fields.
 */
public interface EventKeys {
    /** The keys TaPageEventData writes, mapped to the short keys events are stored and sent under. */
    Map<String, String> SHORT_KEYS = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put(TaPageEventData.CODE, "se_code");
            // TRSExtrasBuilder.pageType and AppEventTask also write "se_pt", so all three share
            // one field.
            put(TaPageEventData.PAGE_NAME, "se_pt");
            put(TaPageEventData.TRACKED_PAGE_NAME, "se_rpt");
            put(TaPageEventData.SESSION_ID, "se_sid");
            put(TaPageEventData.TIMESTAMP, "se_ts");
            put(TaPageEventData.RESUME_ID, "se_rid");
        }
    });
}
