/*
 * Describes one beauty, filter or color-grading option. It pairs an XmagicProperty for the effect
 * engine with display data for the UI: a name, a drawable id and an optional parent name. Every
 * constructor that builds the property takes its category from the BeautyType, so a type's group
 * and its engine category always agree. BeautyResManager builds these objects and wraps each one
 * in a BeautyModel.
 */
package com.sydato.module.live.model;

import com.tencent.xmagic.XmagicProperty;

/**
 * desc   : 美颜属性信息类
 */

public class BeautyInfo<V> {
    public XmagicProperty<V> property;

    public String displayName;
    public int thumbDrawable;
    public String thumbImagePath;
    public BeautyType beautyType;
    public String rootDisplayName;

    public BeautyInfo(BeautyType beautyType, String temName, String temId, String panel, int icons, String tag, V propertyDefaultVal) {
        // The tag names the engine parameter, and propertyDefaultVal holds its starting value.
        // Passing null for both gives an entry that carries only an id, such as the "ID_NONE"
        // entries.
        this.property = new XmagicProperty<V>(beautyType.getXmagicCategory(), temId, panel, tag, propertyDefaultVal);
        this.displayName = temName;
        this.thumbDrawable = icons;
        this.beautyType = beautyType;
    }
    /**
     * This is the only constructor that sets rootDisplayName. With any other constructor it stays
     * null.
     */
    public BeautyInfo(BeautyType beautyType,String temName, String temId, String panel, int icons, String tag, V propertyDefaultVal,String rootDisplayName) {
        this.property = new XmagicProperty<V>(beautyType.getXmagicCategory(), temId, panel, tag, propertyDefaultVal);
        this.displayName = temName;
        this.thumbDrawable = icons;
        this.beautyType = beautyType;
        this.rootDisplayName = rootDisplayName;
    }

    /**
     * This builds a property with no id, panel, display name or icon. Only the tag and the value
     * are given.
     */
    public BeautyInfo(BeautyType beautyType, String tag, V propertyDefaultVal) {
        this(beautyType, null, null, null, 0, tag, propertyDefaultVal);
    }

    /**
     * The XmagicProperty gets a null id and panel here. Code that looks entries up by property.id
     * will not match these objects.
     */
    public BeautyInfo(BeautyType beautyType, String temName, int icons, String tag, V propertyDefaultVal) {
        this(beautyType, temName, null, null, icons, tag, propertyDefaultVal);
    }

    /**
     * This constructor creates no XmagicProperty, so property stays null. Code that reads
     * beautyInfo.property must allow for that.
     */
    public BeautyInfo(String temName,int icons,BeautyType beautyType){
        this.displayName = temName;
        this.thumbDrawable = icons;
        this.beautyType = beautyType;
    }

    public enum BeautyType {
        BEAUTY("美颜", true),
        LUT("滤镜", true),
        COLOR("调色", true);

        private final String description;

        private final boolean canShowOnUI;

        BeautyType(String description, boolean b) {
            this.description = description;
            this.canShowOnUI = b;
        }

        public String getDescription() {
            return description;
        }

        public boolean isCanShowOnUI() {
            return canShowOnUI;
        }

        /**
         * BEAUTY and COLOR both map to the engine's BEAUTY category, so color controls are applied
         * in the same way as beauty sliders. Only LUT maps to the filter category.
         */
        public XmagicProperty.Category getXmagicCategory() {
            switch (this) {
                case BEAUTY:
                case COLOR:
                    return XmagicProperty.Category.BEAUTY;
                case LUT:
                    return XmagicProperty.Category.LUT;
                default:
                    return XmagicProperty.Category.KV;
            }
        }

        @Override
        public String toString() {
            return name() + "(" + description + ")";
        }
    }
}
