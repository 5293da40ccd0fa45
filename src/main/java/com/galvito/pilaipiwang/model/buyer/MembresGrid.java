/*
 * One grid entry with a type matching one of the five MEMBRES constants, an int icon, a name and a
 * selected flag, all public and set in the constructor.
 */
package com.galvito.pilaipiwang.model.buyer;

public class MembresGrid {
    public static final int MEMBRES_PLATFORM = 0;
    public static final int MEMBRES_STORE = 1;
    public static final int MEMBRES_RETURN = 2;
    public static final int MEMBRES_LIFE = 3;
    public static final int MEMBRES_SERVICE = 4;
    public int type;
    public int icon;
    public String name;
    public boolean selec;

    /**
     * Arguments come in the order type, name, icon, selec, which differs from the field order.
     */
    public MembresGrid(int type, String name, int icon, boolean selec) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.selec = selec;
    }
}
