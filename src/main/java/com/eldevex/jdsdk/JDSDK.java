package com.eldevex.jdsdk;

/**
 * 账号SDK，日志以此类为标签
 */
public class JDSDK {
}
