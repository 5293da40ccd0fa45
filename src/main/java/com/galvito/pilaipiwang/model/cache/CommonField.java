/*
 * Holds the names of a shared cache file and of a sample-dress search history file, each paired
 * with a key used inside it.
 */
package com.galvito.pilaipiwang.model.cache;

public class CommonField {
    /** 文件名 */
    public static final String FILE_NAME = "common_file_cache";
    /** 极众号最大的文章id */
    public static final String MAX_ARTICLE_ID = "max_article_id";

    /**
     * 样衣搜索历史文件名
     */
    public static final String SAMPLE_DRESS_SEARCH_HISTORY = "sample_dress_search_history";
    /** 搜索的key */
    public static final String FIELD_SAMPLE_DRESS_SEARCH_HISTORY = "search_history";
}
