package com.welvotec.gtffa.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定界面控件：GtffaActivity 在 setContentView 之后把 id 对应的控件赋给字段，
 * click 为点击时调用的方法名（public void 方法名(View)），select 为下拉选中时调用的方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	String click() default "";

	Select select() default @Select(selected = "");
}
