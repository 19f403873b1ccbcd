package com.garnotec.android.sdk.lang;

import com.garnotec.android.sdk.content.res.ResourceUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text in several languages, keyed by language code. A text given without languages is kept
 * under the empty key.
 */
public final class TranslatedText {

    public static final String NO_LANGUAGE = "";

    private final Map<String, String> texts;

    public TranslatedText(String text) {
        this.texts = Collections.singletonMap(NO_LANGUAGE, text);
    }

    public TranslatedText(Map<String, String> texts) {
        this.texts = new LinkedHashMap<>(texts);
    }

    public Map<String, String> getTexts() {
        return Collections.unmodifiableMap(texts);
    }

    /**
     * The text of the current locale's language, else the English one, else the first one.
     */
    @Override
    public String toString() {
        String text = texts.get(ResourceUtils.getCurrentLocale().getLanguage());
        if (text == null)
            text = texts.get("en");
        if (text == null && !texts.isEmpty())
            text = texts.values().iterator().next();
        return text;
    }
}
