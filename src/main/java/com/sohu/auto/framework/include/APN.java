package com.sohu.auto.framework.include;

/**
 * 当前接入点: 名称, 以及 wap 接入点的代理地址 (没有代理时 proxy 为 null).
 */
public class APN {
	public String name;
	public String proxy;
	public int port;

	public APN(String name, String proxy, int port) {
		this.name = name;
		this.proxy = proxy;
		this.port = port;
	}
}
