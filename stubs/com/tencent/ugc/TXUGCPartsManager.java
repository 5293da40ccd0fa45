// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Keeps the list of recorded part files.
package com.tencent.ugc;

import android.content.Context;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> parts = new ArrayList<>();
    private int duration;

    public TXUGCPartsManager(Context context) { }
    void addPart(String path, int durationMs) { parts.add(path); duration += durationMs; }
    public int getDuration() { return duration; }
    public List<String> getPartsPathList() { return new ArrayList<>(parts); }
    public void deleteLastPart() {
        if (parts.isEmpty()) return;
        new File(parts.remove(parts.size() - 1)).delete();
        if (parts.isEmpty()) duration = 0;
    }
    public void deleteAllParts() {
        for (String p : parts) new File(p).delete();
        parts.clear();
        duration = 0;
    }
}
