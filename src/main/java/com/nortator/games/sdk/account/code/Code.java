/*
 * Sixteen constants, each holding a fixed integer id that is set by the private constructor and
 * read back through getId, so callers can match on that id instead of on the ordinal.
 */
package com.nortator.games.sdk.account.code;

public enum Code {
    /**
     * id
     */
    ID_1(81001),
    ID_2(81002),
    ID_3(81003),
    ID_4(81004),
    ID_5(81005),
    ID_6(81006),
    ID_7(81007),
    ID_8(81008),
    ID_9(81009),
    ID_10(810010),
    ID_11(810011),
    ID_12(810012),
    ID_13(810013),
    ID_14(810014),
    ID_15(810015),

    ID_16(810016);
    private int buttonId;

    private Code(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getId() {
        return buttonId;
    }

}
