// Stand-in for Tencent Effect (XMagic beauty SDK; native, not served here): only the members the app calls.
// Applies no effect: process() hands the texture back unchanged; the properties set are kept.
package com.tencent.xmagic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmagicApi {
    private final Map<String, XmagicProperty<?>> properties = new LinkedHashMap<>();
    private XmagicTipsListener tipsListener;
    private boolean destroyed;

    public XmagicApi(Context context, String resPath, OnXmagicPropertyErrorListener errorListener) { }

    public int process(int textureId, int width, int height) { return textureId; }
    public void updateProperty(XmagicProperty<?> p) { if (!destroyed && p != null) properties.put(p.category + "/" + p.id + "/" + p.effKey, p); }
    public void updateProperties(List<XmagicProperty<?>> list) { for (XmagicProperty<?> p : list) updateProperty(p); }
    public void setTipsListener(XmagicTipsListener l) { tipsListener = l; }
    public void sensorChanged(SensorEvent event, Sensor sensor) { }
    public void onPause() { }
    public void onResume() { }
    public void onPauseAudio() { }
    public void onDestroy() { destroyed = true; properties.clear(); tipsListener = null; }

    public interface OnXmagicPropertyErrorListener {
        void onXmagicPropertyError(String error, int errorType);
    }

    public interface XmagicTipsListener {
        void tipsNeedShow(String tips, String tipsIcon, int type, int duration);
        void tipsNeedHide(String tips, String tipsIcon, int type);
    }
}
