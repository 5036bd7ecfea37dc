/*
 * Pairs the init config with the third-party account config so both can be passed around as one
 * value.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.ThirdAccountConfig;

/**
 * 配置的组合数据模型
 */
public class AllConfigBean {

    GetConfigBean initConfigBean;
    ThirdAccountConfig thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, ThirdAccountConfig thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public ThirdAccountConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    /**
     * True only once both parts are non-null. For example, new AllConfigBean(cfg, null) reports
     * false until setThirdAccountConfigBean receives a non-null value.
     */
    public boolean isSetFull() {
        return (initConfigBean != null) && (thirdAccountConfigBean != null);
    }

    public void setInitConfigBean(GetConfigBean initConfigBean) {
        this.initConfigBean = initConfigBean;
    }

    public void setThirdAccountConfigBean(ThirdAccountConfig thirdAccountConfigBean) {
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }
}
