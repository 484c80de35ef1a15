/*
 * One gift bag: hd its id, num the codes left, total 0 once none are left, had 1 once this user
 * has claimed one, code the claimed code.
 */
package com.solmetra.sdk.model;

import java.io.Serializable;

public class GiftDatas implements Serializable {
    private String hd;
    private String name;
    private String content;
    private String usage;
    private String img;
    private String num;
    private int total;
    private int had;
    private String e_date;
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public String getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    public int getHad() {
        return had;
    }

    public String getE_date() {
        return e_date;
    }

    public String getCode() {
        return code;
    }
}
