/*
 * Wraps one row of a mixed list: either the whole fixed subject list or a single zone item.
 * getItemType returns the matching type constant, and the other field stays null.
 */
package com.sydato.module.home.model

class FactoryStrictWrapModel {

    companion object {
        const val TYPE_HOME_FIXED_FACTORY_SUBJECT = 1
        const val TYPE_HOME_CUSTOM_FACTORY_SUBJECT = 2
    }

    var mFixedList: List<FactorySubjectModel>? = null

    var mCustomItem: FactoryZoneModel? = null

    private var mItemType: Int = 0

    constructor(fixedList: List<FactorySubjectModel>) {
        mItemType = TYPE_HOME_FIXED_FACTORY_SUBJECT
        this.mFixedList = fixedList
    }

    /**
     * Ends with mItemType set to the custom type, so mFixedList stays null for these rows.
     */
    constructor(customItem: FactoryZoneModel) {
        mItemType = TYPE_HOME_FIXED_FACTORY_SUBJECT
        this.mCustomItem = customItem
        mItemType = TYPE_HOME_CUSTOM_FACTORY_SUBJECT
    }

    fun getItemType(): Int {
        return mItemType
    }

}
