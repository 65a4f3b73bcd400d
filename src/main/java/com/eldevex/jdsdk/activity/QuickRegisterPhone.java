package com.eldevex.jdsdk.activity;

/**
 * 注册后的绑定手机页
 */
public class QuickRegisterPhone extends BandPhoneActivity {
}
