package com.sohu.auto.framework.protocol;

/**
 * 返回的基类 
 *
 */
public interface BaseResponse {


}
