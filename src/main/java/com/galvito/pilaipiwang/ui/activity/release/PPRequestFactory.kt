/*
 * Singleton function that returns a new PPRequest on each invoke.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.sydato.app.lib.request.core.PPRequest

object PPRequestFactory : () -> PPRequest {
    override fun invoke() = PPRequest()
}
