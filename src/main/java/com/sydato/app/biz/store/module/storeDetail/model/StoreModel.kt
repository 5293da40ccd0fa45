/*
 * Holds a store's detail data as mapped from JSON by Gson through the @SerializedName keys, with
 * nested types for live-stream info, discount tips and member rights. Every field is nullable and
 * starts as null, except liveStatus, so any key missing from the payload just stays unset. The
 * nested MemberRight keeps its raw flags private and exposes them only through boolean accessors.
 * All classes implement Serializable, so a filled instance can be passed through Java
 * serialization as one object graph.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StoreModel: Serializable {
   @SerializedName("tradingAreaId")
   var tradingAreaId:String?=null
   @SerializedName("tradingAreaName")
   var tradingAreaName:String?=null
   @SerializedName("storeId")
   var storeId: String? = null

   @SerializedName("storeName")
   var storeName: String? = null

   @SerializedName("storeBanner")
   var storeBanner: String? = null

   @SerializedName("follow")
   var follow: Boolean? = null

   @SerializedName("wap")
   var wap: String? = null

   @SerializedName("couponList")
   var couponList: ArrayList<StoreCouponModel>? = null

   @SerializedName("factoryInfo")
   var factoryInfo: StoreFactoryModel? = null

   @SerializedName("liveInfo")
   var liveInfo: LiveInfo? = null

   @SerializedName("storeDiscountInfo")
   var storeDiscountInfo: StoreDiscountInfo? = null

   @SerializedName("floor")
   var floor: String? = null

   @SerializedName("storeLogo")
   var storeLogo: String? = null

   @SerializedName("decorationUrl")
   var decorationUrl: String? = null

   @SerializedName("comprehensiveServiceScore")
   var comprehensiveServiceScore: Float? = null

   @SerializedName("comprehensiveServiceScoreCap")
   var comprehensiveServiceScoreCap: Float? = null

   @SerializedName("description")
   var description: String? = null

   @SerializedName("state")
   var state: Int? = null

   /**
    * The flag is a String, not a Boolean, so callers must compare its text themselves.
    */
   @SerializedName("isShowStoreMemberSystem")
   var isShowStoreMemberSystem: String? = null

   class LiveInfo: Serializable {
      @SerializedName("pullUrl")
      var pullUrl: String? = null

      @SerializedName("roomId")
      var roomId: String? = null

      /**
       * Gson leaves this 0 when the key is absent, but an explicit JSON null still overwrites it
       * with null.
       */
      @SerializedName("liveStatus")
      var liveStatus: Int? = 0

   }

   class StoreDiscountInfo: Serializable {
      @SerializedName("fullDiscountTip")
      var fullDiscountTip: String? = null

      @SerializedName("fullSubtractTip")
      var fullSubtractTip: String? = null

      @SerializedName("freeExpressTip")
      var freeExpressTip: String? = null

      @SerializedName("memberRight")
      var memberRight:MemberRight? = null
   }

   /**
    * The flag fields are private, so reading them goes through the methods below, which fold null
    * into false.
    */
   class MemberRight: Serializable{
      @SerializedName("isShow")
      private var isShow:Int?=null

      @SerializedName("isMember")
      private var isMember:Boolean?=null

      @SerializedName("level")
      var level:String?=null

      @SerializedName("icon")
      var icon:String?=null

      @SerializedName("iconBackground")
      var iconBackground:String?=null

      @SerializedName("right")
      var right:String?=null

      @SerializedName("showVipBar")
      private var showVipBar: Int? = null

      fun isStoreMember(): Boolean {
         // This is true only when isMember is exactly true, so both null and false give false.
         return isMember == true
      }
      fun isShowEquity(): Boolean {
         // A value of 1 gives true, while 0, 2 or null all give false.
         return isShow==1
      }
      fun isShowVipBar(): Boolean {
         // This uses the same integer-to-boolean rule as isShowEquity, where only 1 counts as
         // shown.
         return showVipBar == 1
      }
   }
}
