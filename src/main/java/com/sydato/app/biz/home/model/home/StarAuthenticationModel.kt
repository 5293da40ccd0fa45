/*
 * Feed entry with no data of its own; only getItemType marks it as the star authentication entry.
 */
package com.sydato.app.biz.home.model.home

import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

class StarAuthenticationModel : IHotRecomendModel(){

    override fun getItemType(): Int = TYPE_STAR_AUTHENTICATION
}
