package com.cydanex.qinxue.utils.http;

/**
 * Request callback: a parsed result, a BaseResponse for a status error, or an exception.
 */
public interface OkHttpListener<T> {

    void onSuccess(T bean);

    void onStatuError(BaseResponse baseResponse);

    void onFailed(Exception e);
}
