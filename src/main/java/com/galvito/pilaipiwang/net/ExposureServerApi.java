/*
 * Fetches the ad exposure configuration with a GET request through PPRequest and reports the
 * outcome through the exposeRequestCallback interface. The same path string names the endpoint and
 * serves as the key for reading the parsed ExposureCountData back from the response.
 */
package com.galvito.pilaipiwang.net;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.exposure.ExposureCountData;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

public class ExposureServerApi {

    public static void getExposeConfig( final exposeRequestCallback exposeRequestCallback ){
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/ads_engine/exposeConfig/getExposeConfig"
                ,new TypeToken<ExposureCountData>(){}.getType());
        // The current time in milliseconds makes this parameter different on every call.
        javaParam.put("timeStream", String.valueOf( System.currentTimeMillis() ));

        javaParam.method(PPParamSet.Method.GET);

        new PPRequest().excute(new PPParamSet(javaParam), response -> {
                if(response.hasException()){
                    exposeRequestCallback.onError(response.getHeadExceptionMsg());
                    return;
                }
                ExposureCountData data = (ExposureCountData) response.getData("/ads_engine/exposeConfig/getExposeConfig");
                // A null result ends the call without invoking either callback method, so the
                // caller gets no notification.
                if(data == null){
                    return;
                }
                exposeRequestCallback.onSuccess(data);
            }
        );

    }

    public interface exposeRequestCallback{
         void onError( String errorMsg );
         void onSuccess(ExposureCountData data);
    }


}
