/*
 * Leaf of the car catalog tree; toString yields its name.
 */
package com.sohu.auto.sinhelper.entitys;

public class CarModel {
	public String id;
	public String name;
	
	@Override
	public String toString() {
		return this.name;
	}
}
