/*
 * Serializable record of one points transaction, with all fields kept as strings.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;

public class Integral implements Serializable {
	public String jylx;
	public String opetime;
	public String nodetag;
	public String integral;
	public String amount;

}
