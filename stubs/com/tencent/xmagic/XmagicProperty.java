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

    /** A slider's range and value as shown, and the range the effect takes. */
    public static class XmagicPropertyValues {
        public float displayMinValue, displayMaxValue, realMinValue, realMaxValue;
        private float currentDisplayValue;

        public XmagicPropertyValues(float displayMinValue, float displayMaxValue, float currentDisplayValue, float realMinValue, float realMaxValue) {
            this.displayMinValue = displayMinValue; this.displayMaxValue = displayMaxValue;
            this.currentDisplayValue = currentDisplayValue; this.realMinValue = realMinValue; this.realMaxValue = realMaxValue;
        }

        public float getCurrentDisplayValue() { return currentDisplayValue; }
        public void setCurrentDisplayValue(float value) { currentDisplayValue = value; }
    }
}
