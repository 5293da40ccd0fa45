/*
 * Copies the effect engine's asset folders from the APK onto storage and builds, from what was
 * copied, the static list of beauty, filter and color options. The caller must call setResPath
 * first. copyRes must then finish before parseRes, and parseRes must run before getProperties,
 * because parseRes refuses an empty resource directory and getProperties throws until a non-empty
 * list exists. State is held in two static fields, so all callers share one path and one option
 * list.
 */
package com.sydato.module.live.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.app.biz.live.R;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.FileUtils;
import com.tencent.xmagic.XmagicProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 美颜资源工具类
 */

public class BeautyResManager {
    private static final String TAG = BeautyResManager.class.getSimpleName();

    private static String sResPath;
    private static List<BeautyModel> sAllProperties;

    private BeautyResManager() {

    }

    /**
     * The path must not be null. A trailing separator is added when it is missing, so "/data/x"
     * becomes "/data/x/". This lets later code append names directly, as in sResPath +
     * "light_assets".
     */
    public static void setResPath(String path) {
        sResPath = !path.endsWith(File.separator) ? path + File.separator : path;
    }

    public static String getResPath() {
        ensureResPathAlreadySet();
        // An unset path is logged by ensureResPathAlreadySet and then returned as "". The method
        // does not throw.
        return sResPath == null ? "" : sResPath;
    }

    /**
     * Each asset group is skipped whenever its top-level target directory already exists. A group
     * whose copy fails has that directory deleted, so the next call copies it again.
     */
    public static void copyRes(Context context) {
        PPLog.d(TAG, sResPath);
        ensureResPathAlreadySet();
        File file1 = new File(sResPath, "light_assets");
        File file2 = new File(sResPath, "light_material");
        File file3 = new File(sResPath, "MotionRes");

        if (!file1.exists()) {
            // All four asset folders are merged into the same light_assets directory. One failure
            // deletes the whole directory, which includes any folders already copied.
            String[] copyItem = {"Light3DPlugin", "LightCore", "LightHandPlugin", "LightSegmentPlugin"};
            for (int i = 0; i < copyItem.length; i++) {
                if (!copyAssets(context, copyItem[i], sResPath + "light_assets")) {
                    FileUtils.deleteDirectory(file1.getPath());
                    break;
                }
            }
        }
        if (!file2.exists()) {
            String[] copyItem = {"lut"};
            for (int i = 0; i < copyItem.length; i++) {
                // The lut asset folder goes one level deeper, to light_material/lut. This is the
                // directory that parseLutProperty later lists.
                if (!copyAssets(context, copyItem[i], sResPath + "light_material" + File.separator + copyItem[i])) {
                    FileUtils.deleteDirectory(file2.getPath());
                    break;
                }
            }
        }
        if (!file3.exists()) {
            String[] copyItem = {"MotionRes"};
            for (int i = 0; i < copyItem.length; i++) {
                if (!copyAssets(context, copyItem[i], sResPath + copyItem[i])) {
                    FileUtils.deleteDirectory(file3.getPath());
                    break;
                }
            }
        }
    }

    public static void parseRes() {
        File file = new File(sResPath);
        String[] fileN = file.list();
        // File.list() returns null for a missing directory, so both a missing directory and an
        // empty one stop the method here. In that case sAllProperties keeps its earlier value.
        if (!file.exists() || !(fileN != null && fileN.length != 0)) {
            PPLog.e("resource dir not found or empty, call XmagicResParser.copyRes first.");
            return;
        }

        // The list order is fixed: the beauty entries, then the filters, then the color entries.
        // Each group begins with its own "none" item.
        List<BeautyModel> allProperties = new ArrayList<>();
        pareBeauty(allProperties);
        parseLutProperty(allProperties);
        pareColor(allProperties);

        // The static list is swapped only after all three groups are built, so getProperties never
        // returns a half-filled list.
        sAllProperties = allProperties;
    }

    /**
     * Holds the preset name, icon and starting value for one filter file while filters are matched
     * against the files on disk.
     */
    private static class LutTemporaryProperty {
        public String name;
        public int icons;
        public String respath;
        public float displayDefaultValue;

        public LutTemporaryProperty(String name, String respath, int icons, float displayDefaultValue) {
            this.respath = respath;
            this.name = name;
            this.icons = icons;
            this.displayDefaultValue = displayDefaultValue;
        }
    }

    private static void parseLutProperty(List<BeautyModel> list) {
        // A LinkedHashMap keeps insertion order. That order, not the order of the directory
        // listing, decides how the filters are shown.
        Map<String, LutTemporaryProperty> prestMap = new LinkedHashMap<>();
        prestMap.put("n_baixi.png", new LutTemporaryProperty("白皙", "n_baixi.png", R.drawable.icon_filter_1, 50.0f));
        prestMap.put("n_ziran.png", new LutTemporaryProperty("自然", "n_ziran.png", R.drawable.icon_filter_2, 50.0f));
        prestMap.put("moren_lf.png", new LutTemporaryProperty("初恋", "moren_lf.png", R.drawable.icon_filter_3, 50.0f));
        prestMap.put("xindong_lf.png", new LutTemporaryProperty("心动", "xindong_lf.png", R.drawable.icon_filter_6, 50.0f));

        String lutPath = sResPath + "light_material/lut/";
        File lutDir = new File(lutPath);
        String[] lutFileList = lutDir.list();
        // If the lut directory cannot be listed, the method returns before adding even the "原图"
        // entry. The filter group is then absent from the list.
        if (lutFileList == null) {
            return;
        }
        List<BeautyModel> lutList = new ArrayList<>();

        for (String lutFile : lutFileList) {
            // A file on disk becomes an entry only if its name is a preset key. Any other file in
            // the directory is ignored.
            LutTemporaryProperty lutProp = prestMap.get(lutFile);
            if (lutProp != null) {
                lutList.add(new BeautyModel(
                        new BeautyInfo<>(BeautyInfo.BeautyType.LUT, lutProp.name, lutFile, lutPath + lutFile, lutProp.icons, null, new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, lutProp.displayDefaultValue, 0.0f, 1.0f))));
            }
        }

        // This no-filter entry always comes first in the filter group, ahead of any matched
        // presets.
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.LUT, "原图", "ID_NONE", "", R.drawable.icon_filter_0, null, null)));

        // 按预设顺序加入已存在的滤镜
        for (String key : prestMap.keySet()) {
            // Each matched entry's property.id is the file name, because the file name was passed
            // as the id above. For example, if the directory lists "xindong_lf.png" and
            // "n_baixi.png", the group becomes 原图, 白皙, 心动.
            for (BeautyModel lutProp : lutList) {
                if (TextUtils.equals(key, lutProp.beautyInfo.property.id)) {
                    list.add(lutProp);
                    break;
                }
            }
        }
    }

    private static void pareBeauty(List<BeautyModel> list) {
        Map<String, String> beautyFileStr = new HashMap<>();

        String path_beauty = sResPath + "light_assets/images/beauty/";

        File beautyFile = new File(path_beauty);
        String[] beautyN = beautyFile.list();
        for (String beautyA : beautyN != null ? beautyN : new String[0]) {
            File item = new File(beautyA);
            beautyFileStr.put(item.getName(), beautyA);
        }
        // The "ID_NONE" entry comes first and has no tag or value. Choosing it in the UI stands
        // for "no beauty effect".
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "无", "ID_NONE", "", R.drawable.icon_beauty_original, null, null)));

        // 美颜
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "一键美颜", "", "", R.drawable.icon_beauty_1, null, null)));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "美白", R.drawable.icon_beauty_2, "beauty.lutFoundationAlpha", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "磨皮", R.drawable.icon_beauty_3, "smooth.smooth", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));
        // Rosy uses 2.0 as its last value, while the neighbouring sliders use 1.0. The same 0–100
        // slider therefore reaches twice the upper bound.
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "红润", R.drawable.icon_beauty_4, "smooth.rosy", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 2.0f))));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "大眼", R.drawable.icon_beauty_5, "basicV7.enlargeEye", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));

        // 美型
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "自然瘦脸", "nature", null, R.drawable.icon_beauty_6, "basicV7.natureFace", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "女神瘦脸", "femaleGod", null, R.drawable.icon_beauty_7, "basicV7.godnessFace", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.BEAUTY, "男神瘦脸", "maleGod", null, R.drawable.icon_beauty_8, "basicV7.maleGodFace", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 1.0f))));
    }

    private static void pareColor(List<BeautyModel> list) {
        Map<String, String> beautyFileStr = new HashMap<>();

        String path_beauty = sResPath + "light_assets/images/beauty/";
        File beautyFile = new File(path_beauty);
        String[] beautyN = beautyFile.list();
        for (String beautyA : beautyN != null ? beautyN : new String[0]) {
            File item = new File(beautyA);
            beautyFileStr.put(item.getName(), beautyA);
        }
        // 无
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.COLOR, "无", "ID_NONE", "", R.drawable.icon_beauty_original, null, null)));

        // 调色
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.COLOR, "对比度", R.drawable.icon_color_1, "beauty.imageContrastAlpha", new XmagicProperty.XmagicPropertyValues(-100.0f, 100.0f, 0.0f, -1.0f, 1.0f))));
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.COLOR, "饱和度", R.drawable.icon_color_2, "smooth.saturation", new XmagicProperty.XmagicPropertyValues(-100.0f, 100.0f, 0.0f, -1.0f, 1.0f))));
        // Clarity runs from 0 to 100 only, and its upper bound is 2.0.
        list.add(new BeautyModel(new BeautyInfo<>(BeautyInfo.BeautyType.COLOR, "清晰度", R.drawable.icon_color_3, "beauty.lutClearAlpha", new XmagicProperty.XmagicPropertyValues(0.0f, 100.0f, 0.0f, 0.0f, 2.0f))));
    }

    /**
     * root 字典列表
     *
     * @param allRoot
     * @param rootList
     */
    private static void compareRootData(List<BeautyModel> allRoot, LinkedHashMap<String, String> rootList, List<BeautyModel> list) {
        // The output follows the key order of rootList, and each key adds at most its first
        // matching model. Keys with no match are skipped. Each model's property.id must be
        // non-null, because equals is called on it.
        for (String str : rootList.keySet()) {
            for (BeautyModel path : allRoot) {
                if (path.beautyInfo.property.id.equals(str)) {
                    list.add(path);
                    break;
                }
            }
        }
    }

    /**
     * This works the same way as compareRootData but on bare BeautyInfo objects. For example, the
     * keys [b, a] with entries whose ids are a and b produce [b, a].
     */
    private static void compareData(List<BeautyInfo<?>> allChild, LinkedHashMap<String, String> childList, List<BeautyInfo<?>> list) {
        for (String str : childList.keySet()) {
            for (BeautyInfo<?> path : allChild) {
                if (path.property.id.equals(str)) {
                    list.add(path);
                    break;
                }
            }
        }
    }

    private static File[] getFilesByPath(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(
                    files,
                    (f1, f2) -> {
                        if (f1.isDirectory() && f2.isFile()) return -1;
                        if (f1.isFile() && f2.isDirectory()) return 1;
                        return f1.getName().compareTo(f2.getName());
                    });
            return files;
        } else {
            return null;
        }
    }

    private static LinkedHashMap<String, String> getMaterialDataByStr(String str) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The input has the form "name:id,name:id", so "a:1,b:2" gives {a=1, b=2}. A segment with
        // no ':' throws ArrayIndexOutOfBoundsException. A repeated name keeps its first position
        // and takes the last value.
        String[] arr = str.split(",");
        for (int i = 0; i < arr.length; i++) {
            String[] nameAndId = arr[i].split(":");
            map.put(nameAndId[0], nameAndId[1]);
        }
        return map;
    }

    public static List<BeautyModel> getProperties() {
        PPLog.d(TAG, "美颜参数大小" + (sAllProperties == null ? 0 : sAllProperties.size()));
        // An empty list is treated like a missing one. On success the stored list itself is
        // returned, so callers share and can modify it.
        if (sAllProperties == null || sAllProperties.isEmpty()) {
            throw new IllegalStateException("No properties found, call XmagicResParser.parseRes() first.");
        }
        return sAllProperties;
    }

    private static String getTemplateImgPath(String itemImageUrl) {
        // The argument is a folder name under MotionRes. For "abc" the result is
        // <resPath>MotionRes/abc/template.png.
        return sResPath
                + "MotionRes"
                + File.separator
                + itemImageUrl
                + File.separator
                + "template.png";
    }

    private static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Any path that contains "assets" counts as existing without a disk check. This includes
        // paths under light_assets.
        if (path.indexOf("assets") >= 0) {
            return true;
        }
        return (new File(path)).exists();
    }

    private static String genSeperateFileDir(String dir) {
        // A null input is returned as null. A path that already ends in a separator is returned
        // unchanged.
        if (dir != null && !dir.endsWith(File.separator)) {
            return dir + File.separator;
        }
        return dir;
    }

    /**
     * An asset path that lists children is treated as a directory and copied recursively.
     * Otherwise it is opened as a file and copied in 1 MiB chunks. Exceptions are printed and not
     * rethrown; false means some file was not copied.
     */
    private static boolean copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // AssetManager.list returns an empty array for a plain file, which is why a non-empty
            // result is taken to mean a directory.
            if (fileNames.length > 0) {
                Log.e(TAG, "copyAssets path: " + Arrays.toString(fileNames));
                File dir = new File(newPath);
                dir.mkdirs();
                for (String fileName : fileNames) {
                    // Recursion stops at the first child that fails, and the false result travels
                    // up to copyRes. That makes copyRes delete the group's directory.
                    if (!copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName)) {
                        return false;
                    }
                }
                return true;
            } else {
                // try-with-resources closes both streams even when read or write throws. The
                // exception then reaches the outer catch, and the method returns false.
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024 * 1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void ensureResPathAlreadySet() {
        // This only logs. Callers go on with a null or empty path.
        if (TextUtils.isEmpty(sResPath)) {
            PPLog.e("resource path not set, call XmagicResParser.setResPath() first.");
        }
    }
}
