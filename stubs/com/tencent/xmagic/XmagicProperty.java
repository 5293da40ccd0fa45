// Stand-in for Tencent Effect (XMagic beauty SDK; native, not served here): only the members the app calls.
package com.tencent.xmagic;

public class XmagicProperty<V> {
    public Category category;
    public String id;
    public String resPath;
    public String effKey;
    public V effValue;

    public XmagicProperty(Category category, String id, String resPath, String effKey, V effValue) {
        this.category = category; this.id = id; this.resPath = resPath; this.effKey = effKey; this.effValue = effValue;
    }

    public enum Category { BEAUTY, LUT, KV }

    public static class XmagicPropertyValues<T> {
        public T displayMinValue, displayMaxValue, currentDisplayValue, realMinValue, realMaxValue;

        public XmagicPropertyValues(T displayMinValue, T displayMaxValue, T currentDisplayValue, T realMinValue, T realMaxValue) {
            this.displayMinValue = displayMinValue; this.displayMaxValue = displayMaxValue;
            this.currentDisplayValue = currentDisplayValue; this.realMinValue = realMinValue; this.realMaxValue = realMaxValue;
        }
    }
}
