/*
 * Holds one grid entry: an image URL or local file path, and whether it is the cover. An imageUrl
 * of "add" marks the add-button cell.
 */
package com.sydato.app.bundle.addphoto

class AddAssetModel {
    var imageUrl: String? = null
    var isCover: Boolean = false
}
