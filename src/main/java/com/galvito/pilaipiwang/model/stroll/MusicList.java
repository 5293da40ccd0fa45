/*
 * Holds the music categories and the music tracks that Gson parses from one response, with each
 * kind in its own nested class. All values, including ids and music_time, stay Strings as sent,
 * and a missing key leaves its field null.
 */
package com.galvito.pilaipiwang.model.stroll;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicList implements Serializable {
    @SerializedName("music_cate")
    private ArrayList<MusicCate> musicCates;
    @SerializedName("music_list")
    private ArrayList<MusicModel> musicModels;

    /**
     * One track. The nested classes are static and Serializable so that a MusicList stays
     * serializable along with its lists.
     */
    public static class MusicModel implements Serializable {
        @SerializedName("music_id")
        private String musicId;
        @SerializedName("music_name")
        private String musicName;
        @SerializedName("music_time")
        private String musicTime;
        @SerializedName("music_singer")
        private String musicSinger;
        @SerializedName("music_url")
        private String musicUrl;

        public String getMusicId() {
            return musicId;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getMusicSinger() {
            return musicSinger;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public String getMusicTime() {
            return musicTime;
        }
    }

    /**
     * One category, identified by cate_id, and nothing here links tracks to a category.
     */
    public static class MusicCate implements Serializable {
        @SerializedName("cate_id")
        private String cateId;
        @SerializedName("cate_name")
        private String cateName;

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }
    }

    public ArrayList<MusicCate> getMusicCates() {
        return musicCates;
    }

    public ArrayList<MusicModel> getMusicModels() {
        return musicModels;
    }
}
