/*
 * Middle level of the catalog: a named series holding its models, printed by name.
 */
package com.sohu.auto.sinhelper.entitys;

import java.util.ArrayList;
import java.util.List;

public class CarSeries {
	public String name;
	
	public List<CarModel> models = new ArrayList<CarModel>();
	
	@Override
	public String toString() {
		return this.name;
	}
}
