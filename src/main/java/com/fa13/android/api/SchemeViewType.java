package com.fa13.android.api;

import java.util.Map;

public enum SchemeViewType {
    ATTACK("gamePhase.attack"),
    DEFENCE("gamePhase.defence"),
    FREEKICKS("gamePhase.freekicks");

    private final String localizationKey;
    private static Map<String, String> stringKeys;

    private SchemeViewType(final String localizationKey) {
        this.localizationKey = localizationKey;
    }

    public String getLocalizedString() {
        return stringKeys.get(localizationKey);
    }

    @Override
    public String toString() {
        return getLocalizedString();
    }

    static public void setStrings(final Map<String, String> strings) {
        stringKeys = strings;
    }
}
