/*
 * Plain holder for latitude, longitude, a timestamp and an IMSI, all public strings.
 */
package com.galvito.pilaipiwang.model.generalize;

public class Generalize {
    public String la="";//纬度信息
    public String lo="";//经度信息
    public String timestamp="";//统计时间
    public String IMSI;


    public Generalize() {
    }

}
