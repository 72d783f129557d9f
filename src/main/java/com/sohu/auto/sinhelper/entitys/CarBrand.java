/*
 * Brand level of a brand, series and model tree; toString returns the name, so a brand prints as
 * its name.
 */
package com.sohu.auto.sinhelper.entitys;

import java.util.ArrayList;
import java.util.List;

public class CarBrand {
	public String id;
	public String name;
	
	public List<CarSeries> carSeries = new ArrayList<CarSeries>();
	
	@Override
	public String toString() {
		return this.name;
	}
}
