/*
 * A Serializable bean for one fixed subject: id and title as text, an int fixedType, and its list
 * of SubjectGoodsModel goods, with getters and setters only.
 */
package com.sydato.app.biz.home.model.star;

import java.io.Serializable;
import java.util.List;

/**
 * A fixed subject of the star page.
 */
public class StarFixSubjectModel implements Serializable {
    private String id;

    private int fixedType;
    private String title;
    /**
     * This stays null until set, so check it before iterating; an empty list and a null list are
     * different states.
     */
    private List<SubjectGoodsModel> goodsList;

    public int getFixedType() {
        return fixedType;
    }

    public void setFixedType(int fixedType) {
        this.fixedType = fixedType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubjectGoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<SubjectGoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
