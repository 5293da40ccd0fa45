/*
 * Selection modes for FactorySelectDialog: Single allows one choice, Multi allows several.
 */
package com.sydato.module.factory.management.ui.dialog

sealed class FactorySelectType{
    object Single: FactorySelectType()
    object Multi: FactorySelectType()
}
