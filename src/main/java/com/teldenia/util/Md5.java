package com.teldenia.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * <p>Title: Md5.java</p>
 * <p>Description: 口令摘要，返回参数的 MD5 十六进制串（小写）</p>
 *
 */
public class Md5 {
  public static String decode(String text) {
    return DigestUtils.md5Hex(text);
  }
}
