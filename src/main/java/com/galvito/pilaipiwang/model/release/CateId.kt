/*
 * Carries one integer category id, zero by default, as a PPJsonBody.
 */
package com.galvito.pilaipiwang.model.release

import com.sydato.app.lib.request.core.PPJsonBody

data class CateId(var cateId: Int = 0) : PPJsonBody()
