/*
 * Holds app parameters parsed from the stored appParams JSON. Fields left out of that JSON stay
 * null or zero, so getters such as getHelpVideoUrl can return null before the first fetch
 * succeeds.
 */
package com.stone.app.model;

/**
 * 服务器下发的应用参数
 */
public class AppParamsModel {

    public String agreementUrl;
    public int agreementIsTips;
    public float agreementVersion;
    public String helpVideoUrl;
    public String skillNewsUrl;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public int getAgreementIsTips() {
        return agreementIsTips;
    }

    public float getAgreementVersion() {
        return agreementVersion;
    }

    public String getHelpVideoUrl() {
        return helpVideoUrl;
    }

    public String getSkillNewsUrl() {
        return skillNewsUrl;
    }
}
