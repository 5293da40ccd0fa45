package com.galvito.pilaipiwang.model.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A device id seen on this phone. The IMEI is the key, so saving the same IMEI again keeps one row.
 */
@DatabaseTable(tableName = "t_device_info")
public class DeviceInfo implements Serializable {
    @DatabaseField(id = true, columnName = "imei")
    private String imei;

    public DeviceInfo() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
