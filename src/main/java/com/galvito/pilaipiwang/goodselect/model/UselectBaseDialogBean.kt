/*
 * Holds the title, id and type for a dialog entry; there is no Gson mapping, and all three fields
 * are non-null strings.
 */
package com.galvito.pilaipiwang.goodselect.model

class UselectBaseDialogBean {

    constructor():this("","","")

    var title: String = ""//标题
    var id: String = ""//id
    var type: String = ""//类型

    constructor(title: String, id: String, type: String) {
        this.title = title
        this.id = id
        this.type = type
    }

}
