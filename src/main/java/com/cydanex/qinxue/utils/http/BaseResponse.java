package com.cydanex.qinxue.utils.http;

/**
 * A server answer whose status is an error, as handed to OkHttpListener.onStatuError.
 */
public class BaseResponse {
}
