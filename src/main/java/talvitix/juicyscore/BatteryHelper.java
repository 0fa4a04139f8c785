/*
 * Reads battery data through two platform routes: the sticky battery-changed broadcast supplies
 * charge percent, charging state and a cycle-count extra, and BatteryManager properties supply
 * current readings. getCurrentDescription uses both, taking its sign from readBatteryState.
 * Failures give null, an empty string or -1 instead of exceptions.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

class BatteryHelper
{
	static BatteryState readBatteryState(Context c)
	{
		try
		{
			BatteryState state = new BatteryState();
			// A null receiver returns the last sticky battery broadcast without subscribing, so
			// there is nothing to unregister.
			Intent intent = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = intent!=null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
			int scale = intent!=null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
			// Percent of scale, truncated toward zero: level 57 of scale 100 gives 57, and level 1
			// of scale 3 gives 33.
			state.level = (int) (((double) level) / scale * 100);
			// A null intent throws here, and the catch then returns null for the whole state.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			state.charging = status==BatteryManager.BATTERY_STATUS_CHARGING
							|| status==BatteryManager.BATTERY_STATUS_FULL;
			return state;
		}
		catch (Exception e) { return null; }
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	String getCapacity(Context c)
	{
		android.os.BatteryManager bm = (android.os.BatteryManager)c.getSystemService(c.BATTERY_SERVICE);
		if (bm==null) return "";
		// Reads the average-current property and returns its decimal string.
		int batLevel = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
		return String.valueOf(batLevel);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	String getCurrentDescription(Context c)
	{
		BatteryManager bm = (BatteryManager)(c.getSystemService(Context.BATTERY_SERVICE));
		if (bm==null) return "";
		int current = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
		BatteryHelper.BatteryState battery = BatteryHelper.readBatteryState(c);
		if (battery==null) return String.valueOf(current);
		// Sign follows the charging flag, so a reading of -1200 while charging becomes 1200 and
		// 800 while discharging becomes -800.
		current = battery.charging ? Math.abs(current) : Math.abs(current) * -1;
		return String.valueOf(current);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	int getCycleCount(Context c)
	{
		if (c == null) return -1;
		try {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = c.registerReceiver(null, iFilter);
			// Looks up the cycle count by its literal extra key and gives -1 when the extra or the
			// broadcast is absent.
			return batteryStatus != null ? batteryStatus.getIntExtra("android.os.extra.CYCLE_COUNT", -1) : -1;
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	static class BatteryState {
		public int level;
		public boolean charging;
	}
}
