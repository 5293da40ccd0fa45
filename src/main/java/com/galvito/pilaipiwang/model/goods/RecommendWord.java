/*
 * Holds one recommendation entry that may carry a word group, an article or both, each parsed from
 * its own JSON object and exposed read-only. Either part is null when its key is missing.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendWord implements Serializable {

    @SerializedName("word")
    private Word word;

    @SerializedName("article")
    private Artile artile;

    public Word getWord() {
        return word;
    }

    public Artile getArtile() {
        return artile;
    }

    /**
     * A group of words with an integer type and position, both of which default to 0 when absent.
     */
    public static class Word implements Serializable{
        @SerializedName("type")
        private int type;
        @SerializedName("pos")
        private int pos;
        @SerializedName("word")
        private List<String> word;

        public int getType() {
            return type;
        }

        public int getPos() {
            return pos;
        }

        public List<String> getWord() {
            return word;
        }
    }

    /**
     * An article with an id, a title, an image list, and the same integer type and position fields
     * as Word.
     */
    public static class Artile implements Serializable{

        @SerializedName("article_id")
        private String articleId;
        @SerializedName("title")
        private String title;
        @SerializedName("type")
        private int type;
        @SerializedName("pos")
        private int pos;
        @SerializedName("img")
        private List<String> img;

        public String getArticleId() {
            return articleId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getPos() {
            return pos;
        }

        public List<String> getImg() {
            return img;
        }
    }

}
