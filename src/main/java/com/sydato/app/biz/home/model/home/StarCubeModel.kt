/*
 * Feed entry that wraps a cube list passed to its constructor, and is reported as the cube type by
 * getItemType.
 */
package com.sydato.app.biz.home.model.home

import com.galvito.pilaipiwang.model.main.HomeCubeBean
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

class StarCubeModel(var cubeList: ArrayList<HomeCubeBean>) : IHotRecomendModel() {

    override fun getItemType(): Int = TYPE_CUBE
}
