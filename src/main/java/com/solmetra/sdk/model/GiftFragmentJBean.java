/*
 * The reply of gamecode: the gift bags of the game.
 */
package com.solmetra.sdk.model;

import java.util.List;

public class GiftFragmentJBean {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
