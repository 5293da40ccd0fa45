/*
 * Keeps the search-history word lists for three search modes: goods, factories and small stores.
 * An int type (0, 1 or 2) selects a mode in the get, set and delete helpers, which route to the
 * matching field's accessors.
 */
package com.galvito.pilaipiwang.model.findgoods;

import java.util.List;

public class SearchHistoryWordModel {

    /**
     * 找工厂的历史搜索词
     */
    private List<SearchType> factoryHistoryWord;

    /**
     * 找好货的历史搜索词
     */
    private List<SearchType> goodsHistoryWord;

    /**
     * 找小铺的历史搜索词
     */
    private List<SearchType> storeHistoryWord;

    public List<SearchType> getGoodsHistoryWord() {
        return goodsHistoryWord;
    }

    public void setGoodsHistoryWord(List<SearchType> goodsHistoryWord) {
        this.goodsHistoryWord = goodsHistoryWord;
    }

    public List<SearchType> getFactoryHistoryWord() {
        return factoryHistoryWord;
    }

    public void setFactoryHistoryWord(List<SearchType> factoryHistoryWord) {
        this.factoryHistoryWord = factoryHistoryWord;
    }

    public List<SearchType> getStoreHistoryWord() {
        return storeHistoryWord;
    }

    public void setStoreHistoryWord(List<SearchType> storeHistoryWord) {
        this.storeHistoryWord = storeHistoryWord;
    }

    // type: 0 好货, 1 工厂, 2 小铺
    public List<SearchType> getHistoryWordList(int type) {
        switch (type) {
            case 0:
                return getGoodsHistoryWord();

            case 1:
                return getFactoryHistoryWord();

            case 2:
                return getStoreHistoryWord();
        }
        return null;
    }

    /**
     * Any type other than 0, 1 or 2 is ignored without error.
     */
    public void setHistoryWordList(int type, List<SearchType> list) {
        switch (type) {
            case 0:
                setGoodsHistoryWord(list);
                break;

            case 1:
                setFactoryHistoryWord(list);
                break;

            case 2:
                setStoreHistoryWord(list);
                break;
        }
    }

    /**
     * Clearing sets the field to null rather than to an empty list, so `getHistoryWordList`
     * returns null for that type afterwards.
     */
    public void deleteHistoryWordList(int type) {
        switch (type) {
            case 0:
                setGoodsHistoryWord(null);
                break;

            case 1:
                setFactoryHistoryWord(null);
                break;

            case 2:
                setStoreHistoryWord(null);
                break;
        }
    }
}
