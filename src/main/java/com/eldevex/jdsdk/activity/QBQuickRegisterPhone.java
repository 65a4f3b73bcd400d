package com.eldevex.jdsdk.activity;

/**
 * 新版注册后的绑定手机页，只弹出一次
 */
public class QBQuickRegisterPhone extends BandPhoneActivity {
}
