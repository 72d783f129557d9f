/*
 * Wraps a CellLocation that must be a CdmaCellLocation, cast once in the constructor, and exposes
 * its base-station coordinates and identifiers through plain getters.
 */
package com.fentetix.mapapi;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;

final class CdmaCellInfo {
	private CdmaCellLocation cell;

	public CdmaCellInfo(CellLocation cell) {
		// The cast throws ClassCastException for any non-CDMA location, so callers must check the
		// type first; a null passes through and the getters then throw.
		this.cell = (CdmaCellLocation) cell;
	}

	public final CdmaCellLocation getCell() {
		return cell;
	}

	public final int getBaseStationLatitude() {
		return cell.getBaseStationLatitude();
	}
	public final int getBaseStationLongitude() {
		return cell.getBaseStationLongitude();
	}
	public final int getBaseStationId() {
		return cell.getBaseStationId();
	}
	public final int getNetworkId() {
		return cell.getNetworkId();
	}
	public final int getSystemId() {
		return cell.getSystemId();
	}
}
