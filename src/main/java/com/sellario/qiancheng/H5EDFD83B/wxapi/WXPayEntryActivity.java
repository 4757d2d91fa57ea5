/*
 * Declares an empty class that extends nothing and has no members.
 */
package com.sellario.qiancheng.H5EDFD83B.wxapi;

public class WXPayEntryActivity  {
}
