/*
 * Abstract contract: subclasses render themselves as script text, copy themselves, and merge
 * another options object into themselves.
 */
package com.fentetix.mapapi;

/**
 * 地图与覆盖物选项的基类，子类把自己写成页面脚本里的对象字面量。
 */
public abstract class Options {
	protected abstract String toJavaScriptString();

	public abstract Options cloneOptions();

	public abstract void merge(Options options);
}
