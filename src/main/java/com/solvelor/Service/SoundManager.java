/*
 * Maps a stored athan type id for a prayer to a sound value: either one of two marker numbers that
 * NotificationHandlerService reads as silent or default tone, or a raw resource id. The
 * constructor fills the table, and getAthanSound reads the preference named by the prayer name
 * plus "_ATHAN_TYPE" and looks that id up.
 */
package com.solvelor.Service;

import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.HashMap;

public class SoundManager {
	/**
	 * Keys are the athan type ids stored in preferences; values are raw resource ids or the two
	 * markers.
	 */
	private HashMap<Integer, Integer> map;

	public SoundManager() {

		map = new HashMap<Integer, Integer>();
		// Markers for silent and default tone
		map.put(1, 785);
		map.put(3, 786);

		//KSA
		map.put(8, R.raw.ksa_short);
		map.put(10, R.raw.ksa_mecca_short);
		map.put(9, R.raw.ksa_madina_short);
		map.put(11, R.raw.ksa_naceralkatamy_short);

		//Pakistan
		map.put(13, R.raw.pakistan_short);

		//Turkey
		map.put(15, R.raw.turkey_short);

		//India
		map.put(7, R.raw.india_short);

		//Palestine_Quds
		map.put(14, R.raw.palestine_quds_short);

		//Egypt
		map.put(5, R.raw.egypt);
		map.put(6, R.raw.egypt_banna);

		//Malaysia
		map.put(12, R.raw.malizia_short);

		//Dubai
		map.put(16, R.raw.uae_dubai_short);

		//Brunei
		map.put(18, R.raw.brunei_full);

		//Egypt
		map.put(19, R.raw.egypt_full);
		map.put(20, R.raw.egypt_banna_full);

		//India
		map.put(21, R.raw.india_full);

		//KSA
		map.put(22, R.raw.ksa_full);
		map.put(24, R.raw.ksa_mecca_full);
		map.put(23, R.raw.ksa_madina_full);
		map.put(25, R.raw.ksa_nacer_alkatamy_full);

		//Malayisha
		map.put(26, R.raw.malizia_full);

		//Pakistan
		map.put(27, R.raw.pakistan_full);

		//Palestine Quds
		map.put(28, R.raw.palestine_quds_full);

		//Turkey
		map.put(29, R.raw.turkey_full);

		//UAE Dubai
		map.put(30, R.raw.uae_dubai_full);
	}

	public int getAthanSound(String prayerName) {
		int resId;
		// With no stored type for the prayer, 1 is returned without a table lookup.
		if (Utils.getDataFromPreferences(prayerName + "_ATHAN_TYPE", null) != null) {
			int athanTypeId = Integer.parseInt(Utils.getDataFromPreferences(prayerName + "_ATHAN_TYPE", null));
			// For example a stored "3" yields 786, the default-tone marker, and a stored "1"
			// yields 785, the silent marker.
			resId = map.get(athanTypeId);
		} else {
			resId = 1;
		}

		return resId;
	}
}
