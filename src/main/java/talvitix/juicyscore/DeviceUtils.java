/*
 * Static helpers for device facts: storage size in GiB, launcher app labels, installed package
 * names, store-package checks, and hex and SHA-256 encoding of signature bytes. toHex is shared by
 * hashSignature, stripQuotes cleans each label in getLauncherAppNames, and the host and store
 * lists are fixed-size lists built by Arrays.asList.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DeviceUtils
{
	public static final List<String> TRUSTED_HOSTS = Arrays.asList("api.vendor-one.example", "vendor-one.example", "vendor-four.example", "8.8.8.8", "1.1.1.1");
	/**
	 * isStorePackage matches these only by exact equality, not by prefix.
	 */
	public static final List<String> STORE_PACKAGES = Arrays.asList("com.google.android", "com.android.vending", "com.huawei.appmarket", "ru.vk.store");
	/**
	 * Uppercase digits, so toHex output is uppercase.
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static final List<String> ALL_HOSTS = Arrays.asList(
			"api.vendor-one.example",
			"api.vendor-two.example",
			"vendor-one.example",
			"vendor-three.example",
			"vendor-four.example",
			"8.8.8.8",
			"1.1.1.1",
			"callwithus.com",
			"viagenie.ca",
			"api.vendor-one.example", "api.vendor-five.example", "api.vendor-three.example", "ams.vendor-one.example", "api.vendor-two.example", "127.0.0.1", "api.test.vendor-two.example",
			"spb01-static.vendor-one.example",
			"mum01-static.vendor-one.example",
			"was01-static.vendor-one.example",
			"ams01-static.vendor-one.example",
			"sin01-static.vendor-one.example",
			"abd01-static.vendor-one.example",
			"vnm01-static.vendor-one.example",
			"idn01-static.vendor-one.example",
			"spb01-static.vendor-two.example",
			"mum01-static.vendor-two.example",
			"was01-static.vendor-two.example",
			"ams01-static.vendor-two.example",
			"sin01-static.vendor-two.example",
			"abd01-static.vendor-two.example",
			"vnm01-static.vendor-two.example",
			"idn01-static.vendor-two.example",
			"spb01-static.vendor-five.example",
			"mum01-static.vendor-five.example",
			"was01-static.vendor-five.example",
			"ams01-static.vendor-five.example",
			"sin01-static.vendor-five.example",
			"abd01-static.vendor-five.example",
			"vnm01-static.vendor-five.example",
			"idn01-static.vendor-five.example",
			".d.vendor-one.example", ".d.vendor-five.example"
	);

	/**
	 * The address a trusted host is probed at: the setting (system property) juicyscore.probeAddress
	 * when given, which runs and tests point at this machine (127.0.0.1); else the host itself.
	 */
	static String probeAddress(String host)
	{
		return System.getProperty("juicyscore.probeAddress", host);
	}
	public static float getFreeStorageGb()
	{
		StatFs f = new StatFs(Environment.getDataDirectory().getPath());
		// Available bytes divided by 2^30: 262144 free blocks of 4096 bytes give 1.0.
		return (float) (f.getBlockSizeLong() * f.getAvailableBlocksLong()) / (1024 * 1024 * 1024);
	}
	public static String getLauncherAppNames(Context c)
	{
		if (c==null) return "";
		try
		{
			Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
			launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager manager = c.getPackageManager();
			List<ResolveInfo> allApps = manager.queryIntentActivities(launcherIntent, 0);
			List<String> appNames = new ArrayList();
			for (ResolveInfo ri : allApps)
			{
				String appName = ri.loadLabel(manager).toString();
				// Labels are collected in the order the package manager returns them.
				appNames.add(stripQuotes(appName));
			}
			String names = appNames.toString();
			// List.toString yields "[a, b]", and dropping the brackets leaves "a, b"; an empty
			// list yields "[]" and so an empty string.
			return names.substring(1, names.length() - 1);
		}
		catch (Exception e) { return ""; }
	}
	public static String toHex(byte[] data)
	{
		// Two characters per byte: {0x0A, 0xFF} becomes "0AFF".
		char[] a = new char[data.length * 2];
		for (int n = 0; n < data.length; n++)
		{
			// Masking removes sign extension so that negative bytes index 0 to 15 in each nibble.
			int b = data[n] & 0xFF;
			a[n * 2] = HEX_DIGITS[b >>> 4];
			a[n * 2 + 1] = HEX_DIGITS[b & 0x0F];
		}
		return new String(a);
	}
	public static boolean isStorePackage(String packageName)
	{
		for (String pn : DeviceUtils.STORE_PACKAGES)
		{
			if (pn.equals(packageName)) return true;
		}
		return false;
	}
	public static float getTotalStorageGb()
	{
		StatFs f = new StatFs(Environment.getDataDirectory().getPath());
		long bs = f.getBlockSizeLong();
		long block = f.getBlockCountLong();
		long tb = bs * block;
		return (float) tb / (1024 * 1024 * 1024);
	}
	private static String stripQuotes(String val) {
		// The regex matches a literal single quote and removes every occurrence, not only those at
		// the ends.
		return val.replaceAll("\\'", ""); // "'Girokonto'". -> Girokonto
	}
	static String hashSignature(byte[] sig) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		String hexSig = toHex(sig);
		// The low nibble of the last byte (0 to 15) sets the repeat count; a last byte of 0x3C
		// gives 12, so the hex string is concatenated 13 times. An empty array throws here.
		int lastChar = sig[sig.length - 1] & 0xF;
		StringBuilder supersig = new StringBuilder();
		for (int n = 0; n <= lastChar; n++) supersig.append(hexSig);
		byte[] s256 = supersig.toString().getBytes("UTF-8");
		byte[] q256 = MessageDigest.getInstance("SHA-256").digest(s256);
		// SHA-256 always yields 32 bytes, so the result has 64 uppercase hex characters.
		return toHex(q256);
	}
	static List<String> getInstalledPackageNames(Context c) {
		// A null context gives null, not an empty list.
		if (c==null) return null;
		PackageManager pm = c.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<String> packageNames = new ArrayList<>();
		for (ApplicationInfo i : apps) packageNames.add(i.packageName);
		return packageNames;
	}
	static String stripEnds(String s)
	{
		if (s==null) return "";
		if (s.isEmpty()) return s;
		// Strings of one or two characters give an empty result; longer ones lose their first and
		// last characters, so "'ab'" becomes "ab".
		if (s.length()<3) return "";
		return s.substring(1, s.length()-1);
	}
}
