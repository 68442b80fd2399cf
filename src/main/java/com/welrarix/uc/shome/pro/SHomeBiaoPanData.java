package com.welrarix.uc.shome.pro;

import java.io.Serializable;

/**
 * What the temperature dial shows: the value (zhiliang) and its rating text (chengdu).
 */
public class SHomeBiaoPanData implements Serializable {
    int zhiliang;
    String chengdu;

    public int getZhiliang() {
        return zhiliang;
    }

    public void setZhiliang(int zhiliang) {
        this.zhiliang = zhiliang;
    }

    public String getChengdu() {
        return chengdu;
    }

    public void setChengdu(String chengdu) {
        this.chengdu = chengdu;
    }
}
