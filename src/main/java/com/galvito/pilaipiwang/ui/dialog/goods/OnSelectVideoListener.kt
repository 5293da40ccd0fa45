/*
 * Callback telling which video source was picked: album or recording.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

interface OnSelectVideoListener {
     fun onSelectByAlbum()

     fun onSelectByRecord()
}
