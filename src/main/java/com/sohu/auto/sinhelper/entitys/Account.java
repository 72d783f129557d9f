/*
 * Serializable holder for one account record, with every field, including amount and price, kept
 * as a String.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;

public class Account implements Serializable{
	 public String litter;
	 public String balance;
	 public String jylx;
	 public String amount;
	 public String nodetag;
	 public String oilno;
	 public String opetime;
	 public String price;
}
