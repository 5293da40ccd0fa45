/*
 * Builds the request body for a factory search. The filter, category, address and keyword fields
 * are private and can be set only through the setters below. The public pointer map carries
 * paging. Each setter overwrites the values it covers, so calling one again replaces the earlier
 * choice.
 */
package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

class FactorySearchRequestBody: PPJsonBody() {

    @SerializedName("machiningMode")
    private var machiningMode: String? = null

    @SerializedName("oemMode")
    private var oemMode: String? = null

    @SerializedName("factoryAreaType")
    private var factoryAreaType: String? = null

    @SerializedName("topCategoryId")
    private var topCategoryId: String? = null

    @SerializedName("subCategoryId")
    private var subCategoryId: String? = null

    @SerializedName("grade")
    private var grade: String? = null

    @SerializedName("city")
    private var city: String? = null

    @SerializedName("province")
    private var province: String? = null

    @SerializedName("keyword")
    private var keyword: String? = null

    @SerializedName("productPersonNumber")
    private var productPersonNumber: String? = null

    /**
     * Starts at offset 0 with a limit of 20. Because it is public, callers can also edit or
     * replace it directly.
     */
    @SerializedName("pointer")
    var pointer = hashMapOf<String, Int>("offset" to 0, "limit" to 20)

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Writes both keys into the existing map instead of building a new one.
     */
    fun setPointer(offset: Int, limit: Int) {
        pointer["offset"] = offset
        pointer["limit"] = limit
    }

    /**
     * Maps filter names onto request keys: factoryTypeId goes to grade, factoryAcreageId to
     * factoryAreaType, employeeNum to productPersonNumber, processMethod to machiningMode, and
     * foundryModel to oemMode.
     */
    fun setFilterValue(factoryTypeId: String?, factoryAcreageId: String?, employeeNum: String?, processMethod: String?, foundryModel: String?) {
        grade = factoryTypeId
        factoryAreaType = factoryAcreageId
        productPersonNumber = employeeNum
        machiningMode = processMethod
        oemMode = foundryModel
    }

    fun setCategoryValue(topCateId: String?, subCateId: String?) {
        topCategoryId = topCateId
        subCategoryId = subCateId
    }

    /**
     * Province and city are set together, so passing only a province clears any earlier city.
     */
    fun setAddressValue(provinceName: String?, cityName: String?) {
        province = provinceName
        city = cityName
    }
}
