/*
 * Nine constants, ID_1 to ID_9, each carry an int from 61001 to 61009 in order, kept in buttonId
 * and returned by getId.
 */
package com.nortator.games.sdk.core.code;

@SuppressWarnings({"AlibabaEnumConstantsMustHaveComment"})
public enum Code {
    ID_1(61001),
    ID_2(61002),
    ID_3(61003),
    ID_4(61004),
    ID_5(61005),
    ID_6(61006),
    ID_7(61007),
    ID_8(61008),
    ID_9(61009);

    private int buttonId;
    Code(int id) {
        this.buttonId = id;
    }

    public int getId() {
        return buttonId;
    }

}
