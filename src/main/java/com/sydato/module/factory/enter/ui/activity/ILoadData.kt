/*
 * Declares a single loadData hook for implementers to provide.
 */
package com.sydato.module.factory.enter.ui.activity

interface ILoadData {
    fun loadData()
}
