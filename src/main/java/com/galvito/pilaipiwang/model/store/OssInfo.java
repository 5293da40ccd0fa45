/*
 * Holds an endpoint, a cdn value and a list of per-object authorizations read from JSON, each with
 * its bucket, object, date and signature.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OssInfo {

    @SerializedName(value="endpoint")
    private String endpoint;

    @SerializedName(value = "cdn")
    private String cdn;

    @SerializedName(value = "authorization")
    private ArrayList<Authorization> authorizations;


    public String getEndpoint() {
        return endpoint;
    }

    public String getCdn() {
        return cdn;
    }

    /**
     * Returns the list read from the authorization key, or null if that key is absent; it is not a
     * copy.
     */
    public ArrayList<Authorization> getAuthorization() {
        return authorizations;
    }

    public static final class Authorization {

        @SerializedName(value = "bucket")
        private String bucket;

        /**
         * A boxed Long, so a missing date stays null, and unboxing it to long throws
         * NullPointerException.
         */
        @SerializedName("date")
        private Long date;

        @SerializedName("object")
        private String object;

        @SerializedName("signature")
        private String signature;


        public String getBucket() {
            return bucket;
        }

        public Long getDate() {
            return date;
        }

        public String getObject() {
            return object;
        }

        public String getSignature() {
            return signature;
        }

    }
}
