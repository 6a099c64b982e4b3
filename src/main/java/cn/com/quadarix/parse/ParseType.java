/*
 * Three bare constants naming content kinds that can be parsed.
 */
package cn.com.quadarix.parse;

/**
 * 可解析的内容类型。
 */
public enum ParseType {
    PDF,
    Image,
    Word
}
