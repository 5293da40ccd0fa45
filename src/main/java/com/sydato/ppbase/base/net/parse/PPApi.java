package com.sydato.ppbase.base.net.parse;

public interface PPApi extends IApi<ResponseData> {
}
