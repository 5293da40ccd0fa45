package com.galvito.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在控件(View类)对象的字段上， 用于唯一标记此控件。在需要对控件进行绑定使用的时候将其注释在类的被需要的字段上即可。
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface AutoInitView {

    /**
     * 获取控件id
     * 
     * @return 控件id值
     */
    public int id();

    /**
     * 控件是否添加View.OnClickListener，这需要控件拥有者实现OnClickListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean click() default false;

    /**
     * 控件是否添加View.OnLongClickListener，这需要控件拥有者实现OnLongClickListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean longclick() default false;

    /**
     * 控件是否添加View.OnTouchListener，这需要控件拥有者实现OnTouchListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean touch() default false;

    /**
     * 控件是否添加View.OnKeyListener，这需要控件拥有者实现OnKeyListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean key() default false;
    
    /**
     * 控件是否添加View.OnFocusChangeListener，这需要控件拥有者实现OnFocusChangeListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean focuschange() default false;
    
    /**
     * 控件是否添加View.OnCreateContextMenuListener，这需要控件拥有者实现OnCreateContextMenuListener接口
     * 
     * @return true表示添加，否则不添加
     */
    public boolean contextmenu() default false;

}
