package com.galvito.pilaipiwang.ui.activity.live

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.user.UserLevelInfo

import java.util.ArrayList

/**
 * UserLevelInfo 解析
 */
class UserLevelInfoListTypeToken : TypeToken<ArrayList<UserLevelInfo>>()
