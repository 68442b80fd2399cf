package com.welrarix.uc.shome.pro;

import java.io.Serializable;

/**
 * What the temperature dial shows: the value (zhiliang) and its rating text (chengdu).
 */
public class SHomeBiaoPanData implements Serializable {
    float zhiliang;
    String chengdu;

    public float getZhiliang() {
        return zhiliang;
    }

    public void setZhiliang(float zhiliang) {
        this.zhiliang = zhiliang;
    }

    public String getChengdu() {
        return chengdu;
    }

    public void setChengdu(String chengdu) {
        this.chengdu = chengdu;
    }
}
