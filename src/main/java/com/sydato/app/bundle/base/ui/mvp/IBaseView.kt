/*
 * Marker type for MVP views, adding no members to IBaseBehave.
 */
package com.sydato.app.bundle.base.ui.mvp

import com.sydato.app.bundle.base.ui.core.IBaseBehave

interface IBaseView: IBaseBehave
