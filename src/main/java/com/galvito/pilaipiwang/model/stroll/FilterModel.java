/*
 * Describes the colour filters and beauty presets offered when recording video, each as a
 * FilterModel carrying a preview image resource and settings. listFilters and listBeauty build
 * fresh lists on every call, so callers may toggle select or change fields without touching other
 * lists. getFilterBitmapByIndex decodes the filter image for a position that listFilters assigned,
 * and decodeResource loads it without density scaling. Instances can be cloned field by field, and
 * since each field is a primitive or a String the copy can be changed freely.
 */
package com.galvito.pilaipiwang.model.stroll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.galvito.pilaipiwang.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterModel implements Serializable, Cloneable {

    public String name;

    /**
     * A drawable resource id for the preview thumbnail.
     */
    public int image;

    /**
     * A drawable resource id for the filter image itself, and beauty presets set it to 0.
     */
    public int filter;

    /**
     * For filters this runs 1 to 17 in list order, the same key that getFilterBitmapByIndex
     * switches on; beauty presets leave it 0.
     */
    public int position;

    /**
     * Never set in this class, so it starts false for each new model.
     */
    public boolean select;

    /**
     * For filters this is a value from 0 to 80 given per entry, and for beauty presets it is 0 or
     * 4.
     */
    public int level;

    /**
     * Set only by createBeautyModel, with values from -1 to 4, while filter entries keep 0.
     */
    public int beautyStyle;

    public FilterModel(String name, int image, int filter) {
        this.name = name;
        this.image = image;
        this.filter = filter;
    }

    public FilterModel(String name, int image, int filter, int position) {
        this.name = name;
        this.image = image;
        this.filter = filter;
        this.position = position;
    }

    public FilterModel(String name, int image, int filter, int position, int level) {
        this.name = name;
        this.image = image;
        this.filter = filter;
        this.position = position;
        this.level = level;
    }

    /**
     * Object.clone copies each field, which is a full copy here because no field holds a mutable
     * object. The exception is declared but cannot arise, since the class implements Cloneable.
     */
    @Override
    public FilterModel clone() throws CloneNotSupportedException {
        return (FilterModel) super.clone();
    }

    /**
     * Builds 17 filters whose position runs 1 to 17 in order. For example, the ninth entry has
     * position 9, level 80 and filter R.drawable.filter_white, the same drawable that index 9
     * decodes below.
     */
    public static ArrayList<FilterModel> listFilters() {
        ArrayList<FilterModel> list = new ArrayList<>();

        list.add(new FilterModel("标准", R.drawable.bg_record_video_biaozhun, R.drawable.filter_biaozhun, 1, 0));
        list.add(new FilterModel("樱红", R.drawable.bg_record_video_yinghong, R.drawable.filter_yinghong, 2, 50));
        list.add(new FilterModel("云裳", R.drawable.bg_record_video_yunshang, R.drawable.filter_yunshang, 3, 60));
        list.add(new FilterModel("纯真", R.drawable.bg_record_video_chunzhen, R.drawable.filter_chunzhen, 4, 60));
        list.add(new FilterModel("白兰", R.drawable.bg_record_video_bailan, R.drawable.filter_bailan, 5, 80));
        list.add(new FilterModel("元气", R.drawable.bg_record_video_yuanqi, R.drawable.filter_yuanqi, 6, 50));
        list.add(new FilterModel("超脱", R.drawable.bg_record_video_chaotuo, R.drawable.filter_chaotuo, 7, 80));
        list.add(new FilterModel("香氛", R.drawable.bg_record_video_xiangfen, R.drawable.filter_xiangfen, 8, 50));
        list.add(new FilterModel("美白", R.drawable.bg_record_video_meibai, R.drawable.filter_white, 9, 80));
        list.add(new FilterModel("烂漫", R.drawable.bg_record_video_langman, R.drawable.filter_langman, 10, 60));
        list.add(new FilterModel("清新", R.drawable.bg_record_video_qingxin, R.drawable.filter_qingxin, 11, 80));
        list.add(new FilterModel("唯美", R.drawable.bg_record_video_weimei, R.drawable.filter_weimei, 12, 80));
        list.add(new FilterModel("粉嫩", R.drawable.bg_record_video_fennen, R.drawable.filter_fennen, 13, 80));
        list.add(new FilterModel("怀旧", R.drawable.bg_record_video_huaijiu, R.drawable.filter_huaijiu, 14, 50));
        list.add(new FilterModel("蓝调", R.drawable.bg_record_video_landiao, R.drawable.filter_landiao, 15, 50));
        list.add(new FilterModel("清凉", R.drawable.bg_record_video_qingliang, R.drawable.filter_qingliang, 16, 70));
        list.add(new FilterModel("日系", R.drawable.bg_record_video_rixi, R.drawable.filter_rixi, 17, 50));



        return list;
    }

    /**
     * Builds six beauty presets through createBeautyModel, each with filter 0 and position 0. Only
     * the image, level and beautyStyle differ, as in the first entry with level 0 and beautyStyle
     * -1.
     */
    public static ArrayList<FilterModel> listBeauty() {
        ArrayList<FilterModel> list = new ArrayList<>();

        list.add(createBeautyModel("正常", 0, -1, R.drawable.bg_record_video_beauty_yuantu));
        list.add(createBeautyModel("光滑", 4, 0, R.drawable.bg_record_video_beauty_guanghua));
        list.add(createBeautyModel("自然", 4, 1, R.drawable.bg_record_video_beauty_ziran));
        list.add(createBeautyModel("P图", 4, 2, R.drawable.bg_record_video_beauty_p_tu));
        list.add(createBeautyModel("美白", 0, 3, R.drawable.bg_record_video_beauty_meibai));
        list.add(createBeautyModel("红润", 0, 4, R.drawable.bg_record_video_beauty_hongrun));

        return list;
    }

    /**
     * Reads the resource's density into a TypedValue and uses it as the target density, so the
     * bitmap is decoded at the size stored in the file rather than scaled to the screen density.
     */
    private static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Maps a filter position from listFilters to the same drawable as that entry's filter field
     * and decodes it. Any index outside 1 to 17, including the 0 held by beauty presets, returns
     * null.
     */
    public static Bitmap getFilterBitmapByIndex(Context context,int index){
        Bitmap bt = null;
        switch (index){
            case 1:
                bt = decodeResource(context.getResources(), R.drawable.filter_biaozhun);
                break;
            case 2:
                bt = decodeResource(context.getResources(), R.drawable.filter_yinghong);
                break;
            case 3:
                bt = decodeResource(context.getResources(), R.drawable.filter_yunshang);
                break;
            case 4:
                bt = decodeResource(context.getResources(), R.drawable.filter_chunzhen);
                break;
            case 5:
                bt = decodeResource(context.getResources(), R.drawable.filter_bailan);
                break;
            case 6:
                bt = decodeResource(context.getResources(), R.drawable.filter_yuanqi);
                break;
            case 7:
                bt = decodeResource(context.getResources(), R.drawable.filter_chaotuo);
                break;
            case 8:
                bt = decodeResource(context.getResources(), R.drawable.filter_xiangfen);
                break;
            case 9:
                bt = decodeResource(context.getResources(), R.drawable.filter_white);
                break;
            case 10:
                bt = decodeResource(context.getResources(), R.drawable.filter_langman);
                break;
            case 11:
                bt = decodeResource(context.getResources(), R.drawable.filter_qingxin);
                break;
            case 12:
                bt = decodeResource(context.getResources(), R.drawable.filter_weimei);
                break;
            case 13:
                bt = decodeResource(context.getResources(), R.drawable.filter_fennen);
                break;
            case 14:
                bt = decodeResource(context.getResources(), R.drawable.filter_huaijiu);
                break;
            case 15:
                bt = decodeResource(context.getResources(), R.drawable.filter_landiao);
                break;
            case 16:
                bt = decodeResource(context.getResources(), R.drawable.filter_qingliang);
                break;
            case 17:
                bt = decodeResource(context.getResources(), R.drawable.filter_rixi);
                break;
        }

        return bt;
    }

    /**
     * Uses the three-argument constructor with filter 0, then fills level and beautyStyle directly
     * because no constructor takes them.
     */
    private static FilterModel createBeautyModel(String name, int level, int beautyStyle, int resId) {
        FilterModel filterModel = new FilterModel(name, resId, 0);
        filterModel.level = level;
        filterModel.beautyStyle = beautyStyle;

        return filterModel;
    }

}
