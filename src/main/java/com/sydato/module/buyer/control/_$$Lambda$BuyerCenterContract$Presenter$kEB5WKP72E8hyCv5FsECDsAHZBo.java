/*
 * Captures a BuyerCenterContract.Presenter and sixteen PPParamSet.Param values when it is built,
 * and serves as the IPPApiListener for one request. When onResponse fires, it passes the
 * presenter, the params in f$1..f$16 order and the response to the static
 * Presenter._lambda$kEB5WKP72E8hyCv5FsECDsAHZBo method. That method does all the handling. The
 * instance keeps no other state, so each request needs its own listener.
 */
package com.sydato.module.buyer.control;

import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.interfaces.IPPApiListener;

public final /* synthetic */ class _$$Lambda$BuyerCenterContract$Presenter$kEB5WKP72E8hyCv5FsECDsAHZBo implements IPPApiListener {
    /**
     * Set once in the constructor and passed as the first argument of the static handler.
     */
    public final /* synthetic */ BuyerCenterContract.Presenter f$0;
    /**
     * Fields are declared in name order (f$1, f$10..f$16, f$2..f$9), but the constructor and
     * onResponse use numeric order, and that order fixes each param's position in the handler
     * call.
     */
    public final /* synthetic */ PPParamSet.Param f$1;
    public final /* synthetic */ PPParamSet.Param f$10;
    public final /* synthetic */ PPParamSet.Param f$11;
    public final /* synthetic */ PPParamSet.Param f$12;
    public final /* synthetic */ PPParamSet.Param f$13;
    public final /* synthetic */ PPParamSet.Param f$14;
    public final /* synthetic */ PPParamSet.Param f$15;
    public final /* synthetic */ PPParamSet.Param f$16;
    public final /* synthetic */ PPParamSet.Param f$2;
    public final /* synthetic */ PPParamSet.Param f$3;
    public final /* synthetic */ PPParamSet.Param f$4;
    public final /* synthetic */ PPParamSet.Param f$5;
    public final /* synthetic */ PPParamSet.Param f$6;
    public final /* synthetic */ PPParamSet.Param f$7;
    public final /* synthetic */ PPParamSet.Param f$8;
    public final /* synthetic */ PPParamSet.Param f$9;

    /**
     * Argument order must match the handler's parameter order: param becomes f$1 and param16
     * becomes f$16.
     */
    public /* synthetic */ _$$Lambda$BuyerCenterContract$Presenter$kEB5WKP72E8hyCv5FsECDsAHZBo(BuyerCenterContract.Presenter presenter, PPParamSet.Param param, PPParamSet.Param param2, PPParamSet.Param param3, PPParamSet.Param param4, PPParamSet.Param param5, PPParamSet.Param param6, PPParamSet.Param param7, PPParamSet.Param param8, PPParamSet.Param param9, PPParamSet.Param param10, PPParamSet.Param param11, PPParamSet.Param param12, PPParamSet.Param param13, PPParamSet.Param param14, PPParamSet.Param param15, PPParamSet.Param param16) {
        this.f$0 = presenter;
        this.f$1 = param;
        this.f$2 = param2;
        this.f$3 = param3;
        this.f$4 = param4;
        this.f$5 = param5;
        this.f$6 = param6;
        this.f$7 = param7;
        this.f$8 = param8;
        this.f$9 = param9;
        this.f$10 = param10;
        this.f$11 = param11;
        this.f$12 = param12;
        this.f$13 = param13;
        this.f$14 = param14;
        this.f$15 = param15;
        this.f$16 = param16;
    }

    @Override // com.sydato.app.lib.request.interfaces.IPPApiListener
    public final void onResponse(PPResponse response) {
        // The response goes last, after the presenter and all sixteen params, and is passed on
        // unchanged, so a null response reaches the handler as is.
        BuyerCenterContract.Presenter._lambda$kEB5WKP72E8hyCv5FsECDsAHZBo(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, response);
    }
}
