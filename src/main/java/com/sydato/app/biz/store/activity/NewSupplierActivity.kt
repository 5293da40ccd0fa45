/*
 * Sets the biz_store_activity_new_supplier layout as its content and adds no listeners, data or
 * requests of its own.
 */
package com.sydato.app.biz.store.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.sydato.app.biz.store.R

class NewSupplierActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_store_activity_new_supplier)
    }
}
