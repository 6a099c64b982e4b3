/*
 * Immutable holder for how a tag looks: background color, text, text color and text size in
 * pixels. Values are set on a Builder, which starts from defaults (opaque light grey background,
 * dark grey text, size 24) and keeps the text non-null. build copies the values into a Tag, and
 * TagDrawable reads them through the getters.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

/**
 * 标签的外观数据（背景色、文字、文字颜色、文字大小 px），由 Builder 创建，TagDrawable 负责绘制。
 */
public class Tag {
    private final int bgColor;
    private final String text;
    private final int textColor;
    private final int textSize;

    private Tag(Builder b) {
        bgColor = b.bgColor;
        text = b.text;
        textColor = b.textColor;
        textSize = b.textSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public static class Builder {
        private int bgColor = 0xFFE0E0E0;
        private String text = "";
        private int textColor = 0xFF333333;
        /**
         * The size is in pixels and is passed straight to Paint.setTextSize, with no density
         * scaling.
         */
        private int textSize = 24;

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder text(String text) {
            // Null text becomes "", so measuring and drawing never see null.
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Tag build() {
            return new Tag(this);
        }
    }
}
