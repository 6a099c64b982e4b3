package com.welvotec.gtffa.annotation.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下拉框(AdapterView)选中事件：selected 为选中时调用的方法名
 * （public void 方法名(AdapterView&lt;?&gt;, View, int, long)），noSelected 为无选中时调用的方法名（AdapterView&lt;?&gt;）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Select {
	String selected();

	String noSelected() default "";
}
