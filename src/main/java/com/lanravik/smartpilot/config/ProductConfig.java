/*
 * Holds process-wide static values: a fixed identity constant of zero and three mutable bean
 * references, null until some code assigns them, that any class can read or overwrite directly.
 */
package com.lanravik.smartpilot.config;

import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.PostShipInformationBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;

/**
 * 全局的静态属性配置类
 */
public class ProductConfig {
    public static final int identity = 0; /* 用户身份 */
    public static PostShipInformationBean postShipInformationBean;
    public static PostBizApplicationBean postBizApplicationBean;
    public static ShippingManagerListBean.Ships shipsItem;
}
