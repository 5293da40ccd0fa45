/*
 * Holds the enquiry total and four further counts as primitive ints, each read and written through
 * its own getter and setter. Every count reads 0 until set.
 */
package com.sydato.module.factory.inquiry.model;

import java.io.Serializable;

/**
 * Enquiry counts by status.
 */
public class StatusCountMap implements Serializable {
    /**
     * Nothing here ties the total to a + b + c + d, so it is not recomputed when those change.
     */
    private int all;
    /** 各状态 tab 的数量 */
    private int a;
    private int b;
    private int c;
    private int d;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }
}
