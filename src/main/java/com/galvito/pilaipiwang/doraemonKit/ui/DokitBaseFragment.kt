package com.galvito.pilaipiwang.doraemonKit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A debug panel page: its layout comes from onRequestLayout, its views are found by id.
 */
abstract class DokitBaseFragment : Fragment() {

    abstract fun onRequestLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(onRequestLayout(), container, false)

    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
}
