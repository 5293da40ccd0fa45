/*
 * Read-only Gson model of a delivery contact: name, mobile, ID number and postcode as strings,
 * plus a nested address with province, city and district ids and names and a detail line. Nothing
 * is validated or defaulted, so any field is null when its key is absent.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

public class SaasAddressBean {

    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("idno")
    private String idno;
    @SerializedName("postcode")
    private String postcode;

    /**
     * Public with no getter, so callers read the nested address straight from the field.
     */
    @SerializedName("address")
    public Address address;

    /**
     * Declared non-static, so code other than Gson needs an enclosing SaasAddressBean instance to
     * create one with new.
     */
    public class Address{
        @SerializedName("provinceId")
        private String provinceId;
        @SerializedName("provinceName")
        private String provinceName;
        @SerializedName("cityId")
        private String cityId;
        @SerializedName("cityName")
        private String cityName;
        @SerializedName("districtId")
        private String districtId;
        @SerializedName("districtName")
        private String districtName;
        @SerializedName("detail")
        private String detail;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictId() {
            return districtId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getDetail() {
            return detail;
        }
    }


    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdno() {
        return idno;
    }

    public String getPostcode() {
        return postcode;
    }
}
