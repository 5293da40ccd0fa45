/*
 * Declares WorkshopEquipmentAdapter as an empty class with no members or supertype.
 */
package com.sydato.module.factory.management.ui.adapter

class WorkshopEquipmentAdapter
