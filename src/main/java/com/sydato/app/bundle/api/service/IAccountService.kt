/*
 * Marker ARouter provider type for accounts, declaring no methods.
 */
package com.sydato.app.bundle.api.service

import com.alibaba.android.arouter.facade.template.IProvider

interface IAccountService : IProvider
