/*
 * Holds four account totals as strings, with no parsing or checks.
 */
package com.sohu.auto.sinhelper.entitys;

public class AccountSum {
	public String remain;
	public String add;
	public String consume;
	public String accumulate;
}
