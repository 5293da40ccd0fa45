/*
 * Gson-mapped cart contents for one store: store identity, a mixBuy value, an authorisation flag,
 * the key for loading its async discounts, and its goods. GoodsItem holds per-goods price, stock
 * and error fields as received from JSON, plus client-side state (selection, store name,
 * subject-pass flag) that callers set after parsing. ServiceItem describes one seller service, and
 * GoodsItem.isSupportSevenDayRefund walks the goods' service list with
 * ServiceItem.isSevenDayRefund to report whether any of them is the seven-day refund service.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartItem implements Serializable {
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("mixBuy")
    private int mixBuy;
    @SerializedName("isSubjectPass")
    private boolean isSubjectPass;//店铺购物车维度是否通过授权审核
    @SerializedName("asyncKey")
    private String asyncKey;//店铺优惠信息异步加载key
    @SerializedName("goodsList")
    private List<GoodsItem> goodsList;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getMixBuy() {
        return mixBuy;
    }

    public boolean isSubjectPass() {
        return isSubjectPass;
    }

    public String getAsyncKey() {
        return asyncKey;
    }

    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

    public static class ServiceItem implements Serializable {
        /**
         * Kept as a string because serviceId arrives as a JSON string; a match needs exactly "3",
         * with no trimming or number parsing.
         */
        private static String CONST_SEVEN_DAY_REFUND_ID = "3";//7天无理由退换货id
        @SerializedName("serviceId")
        private String serviceId; //服务id，2代表24小时发货 3代表7天无理由退换货保障
        @SerializedName("serviceName")
        private String serviceName; //服务名称

        public String getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        /**
         * Calls equals on the constant rather than on serviceId, so a null serviceId returns false
         * instead of throwing.
         */
        public boolean isSevenDayRefund() {
            return CONST_SEVEN_DAY_REFUND_ID.equals(serviceId);
        }
    }

    public static class GoodsItem implements Serializable{
        @SerializedName("goodsId")
        private String goodsId;
        @SerializedName("goodsName")
        private String goodsName;
        @SerializedName("storeId")
        private String storeId;
        @SerializedName("mixBuy")
        private int mixBuy;
        @SerializedName("skuDetail")
        private String skuDetail;
        /**
         * Prices, the down price and stock are kept as the strings received, so any arithmetic on
         * them needs parsing by the caller.
         */
        @SerializedName("goodsPrice")
        private String goodsPrice;
        @SerializedName("downPrice")
        private String downPrice;
        @SerializedName("goodsImage")
        private String goodsImage;
        @SerializedName("ifShow")//是否显示
        private int ifShow;
        @SerializedName("closed")//是否下架
        private int closed;
        @SerializedName("quantitySum")//当前库存
        private String quantitySum;
        @SerializedName("errorType")
        private int errorType;
        @SerializedName("errorMsg")
        private String errorMsg;
        @SerializedName("specList")
        private List<GoodsSpecItem> specList;

        /**
         * Selection state set by callers through setSeleted rather than from an annotated JSON
         * key; it starts false.
         */
        private boolean isSeleted;
        /**
         * Defaults to an empty string rather than null, so display code can read it before
         * setStoreName is called.
         */
        private String storeName = "";
        /**
         * Starts false and changes only through setSubjectPass.
         */
        private boolean isSubjectPass = false;//商品维度是否通过审核

        @SerializedName("status")
        private String status;// 商品的标签状况

        @SerializedName("tip")
        private String tip;// 商品标签文案

        @SerializedName("featureServiceList")
        private List<ServiceItem> featureServiceList; //服务特色

        @SerializedName("moduleSource")
        private String moduleSource; //退货标记

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getStoreId() {
            return storeId;
        }

        public int getMixBuy() {
            return mixBuy;
        }

        public String getSkuDetail() {
            return skuDetail;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getDownPrice() {
            return downPrice;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public int getIfShow() {
            return ifShow;
        }

        public int getClosed() {
            return closed;
        }

        public String getQuantitySum() {
            return quantitySum;
        }

        public int getErrorType() {
            return errorType;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public List<GoodsSpecItem> getSpecList() {
            return specList;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setMixBuy(int mixBuy) {
            this.mixBuy = mixBuy;
        }

        public boolean isSeleted() {
            return isSeleted;
        }

        public void setSeleted(boolean seleted) {
            isSeleted = seleted;
        }

        public boolean isSubjectPass() {
            return isSubjectPass;
        }

        public void setSubjectPass(boolean subjectPass) {
            isSubjectPass = subjectPass;
        }

        public String getStatus() {
            return status;
        }

        public String getTip() {
            return tip;
        }

        /**
         * 卖家服务
         */
        public List<ServiceItem> getFeatureServiceList() {
            return featureServiceList;
        }

        public String getModuleSource() {
            return moduleSource;
        }

        /**
         * Returns true at the first service whose id is "3"; a null list, an empty list or a list
         * without that id returns false. Example: services with ids "2" then "3" return true on
         * the second entry.
         */
        public boolean isSupportSevenDayRefund() {
            if (featureServiceList != null && featureServiceList.size() > 0) {
                for (ServiceItem serviceItem : featureServiceList) {
                    if (serviceItem.isSevenDayRefund()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 测试数据
         */
        public void test() {
            // Replaces any parsed service list with two fixed entries, id "2" and id "3", so
            // isSupportSevenDayRefund afterwards returns true for this item.
            featureServiceList = new ArrayList<>(2);
            for (int i = 0; i < 2; i++) {
                ServiceItem serviceItem = new ServiceItem();
                // Each index adds one differently filled ServiceItem, so the list ends with index
                // 0's entry first and index 1's second.
                if (i == 0) {
                    serviceItem.serviceId = "2";
                    serviceItem.serviceName = "24小时发货";
                    featureServiceList.add(serviceItem);
                }
                if (i == 1) {
                    serviceItem.serviceId = "3";
                    serviceItem.serviceName = "7天无理由";
                    featureServiceList.add(serviceItem);
                }
            }
        }
    }
}
