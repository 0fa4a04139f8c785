/*
 * Builds a JSON report of root and tampering signals. buildReport collects five boolean checks:
 * root apps listed in a bundled asset, test-key signing, non-user build type, a chain of su,
 * Magisk and Frida probes, and, on API 24 and above, writable system mounts. The checks read
 * files, run shell commands, call a hidden property API through reflection and open a local
 * socket, and each error counts as false.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class RootDetector {

	/**
	 * Shared by the mount scan and the file probes under /data/local/tmp.
	 */
	private final String[] fridaNames = new String[] {"frida-server", "frida", "fridaserver", "frida-core-devkit", "frida-agent", "fridaagent", "frida-gadget", "fridagadget", "frida-gum-devkit", "frida-inject", "fridainject", "frida-portal", "fridaportal", "magisk", "core/mirror", "core/img"};
	private final List<String> rootPaths = Arrays.asList("/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/");
	private final String[] systemPaths = new String[] {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};
	
	private int countUnion(Collection<String> source, Collection<String> data)
	{
		Set<String> values = new HashSet<>(source);
		values.addAll(data);
		// Size of the union, so items found in both collections count once.
		return values.size();
	}
	private JSONObject toJson(HashMap<String, Boolean> map)
	{
		try
		{
			JSONObject json = new JSONObject();
	        for (String key : map.keySet()) {
	            json.put(key, map.get(key));
	        }
			return json;
		}
		catch (Exception e) { return new JSONObject(); }
	}
	private boolean hasFridaMount()
	{
		final String mounts = "/proc/self/mounts";
		// The mounts file is reread once for each name until one matches.
		for (String name : fridaNames)
			if (fileContains(mounts, name)) return true;
		return false;
	}
	private boolean existsInPath(String fileName)
	{
		Set<String> paths = getSearchPaths();
		try {
			for (String search : paths) {
				if (new File(search, fileName).exists())  {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	private boolean isPortOpen(String hostname, int port)
	{
		if (hostname==null) return false;
		if (hostname.isEmpty()) return false;
		// Port 0 is treated as "no port" and rejected without connecting.
		if (port==0) return false;
		try (Socket socket = new Socket())
		{
		    int timeoutMs = 2000;  // 2 seconds
		    InetAddress inetAddress = InetAddress.getByName(hostname);
		    SocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
		
		    // A refused or timed-out connection throws after at most 2000 ms, so the probe reports
		    // the port as closed.
		    socket.connect(socketAddress, timeoutMs);
		    
		    return true;
		}
		catch(Exception e) {}
		return false;
	}
	private boolean fileContains(String path, String value)
	{
		if (path==null || value==null) return false;
		if (path.isEmpty() || value.isEmpty()) return false;
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(path));
		    String line;
		    while((line = reader.readLine())!=null)
		    {
		    	// A plain substring match on each line, so "frida" also matches longer names that
		    	// contain it.
		    	if (line.contains(value)) return true;
		    }
		}
		catch(Exception e) {}
		finally {
			if (reader != null) try { reader.close(); } catch (Exception e) {}
		}
	    return false;
	}
	private String getSystemProperty(String key) { // getprop
		try {
			// Calls the hidden SystemProperties.get through reflection; any failure and any empty
			// value give "".
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getMethod("get", String.class);
			Object value = method.invoke(null, key);
			if (value==null) return "";
			if (((String) value).isEmpty()) return "";
			return (String) value;
		}
		catch (Exception e) {
			return "";
		}
	}
	private boolean isDeviceRooted() //Detect Root from a devices System Files
	{
		Process process = null;
		try {
			// First test
		   process = Runtime.getRuntime().exec(new String[] {"which","su"});
		   // Exit status 0 from `which su` means su is on the shell's path.
		   boolean result = process.waitFor() == 0;
		   if (result) return true;
		} catch(Exception ex) {
			// nop
		} finally {
			if (process != null) process.destroy();
		}
		// su in directories
		if (existsInPath("su")) return true;
		//magisk
		if (existsInPath("magisk")) return true;
		//Frida framework
		if (detectFrida()) return true;
		//Frida mount
		if (hasFridaMount()) return true;
		//bootloader unlock allowed
		if (getSystemProperty("sys.oem_unlock_allowed").equals("1")) return true;
		
		return false;
	}
	private boolean hasRootApps(Context c, Boolean include)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false; //N
		if (c==null) return false;
		if (include==null) return false;
		// Root-app scanning runs only when include is exactly TRUE.
		if (include==false) return false;
		List<String> device = DeviceUtils.getInstalledPackageNames(c);
		if (device.size() == 0) return false;
		AssetTextReader readerUtil = new AssetTextReader();
		String jsonRaw = readerUtil.readAssetText(c, "json/apps_data.json");
		if (jsonRaw.isEmpty()) return false;
		Set<String> server = parseRootApps(jsonRaw);
		int deviceAppCount = device.size();
		int serverAppCount = server.size();
		// Equals the number of listed root apps that are installed: with server {a,b,c} and device
		// {a,x}, the union has 4, 4-2=2, and 3-2=1, so the check reports true.
		int total = serverAppCount - Math.abs(countUnion(device, server) - deviceAppCount);
		return total != 0;
	}
	private LinkedHashSet<String> parseRootApps(String jsonRaw)
	{
		try
		{
			JSONObject json = new JSONObject(jsonRaw);
			if (!json.has("apps")) return new LinkedHashSet<>();
			JSONArray array = json.getJSONArray("apps");
			LinkedHashSet<String> apps = new LinkedHashSet<>();
			for (int n = 0; n < array.length(); n++)
			{
				JSONObject o = array.getJSONObject(n);
				String category = o.has("category") ? o.getString("category") : "";
				// Only entries whose category is "root", ignoring case, with a non-empty bundle_id
				// are kept; the linked set removes duplicates and preserves file order.
				if (!category.equalsIgnoreCase("root")) continue;
				String bundle_id = o.has("bundle_id") ? o.getString("bundle_id") : "";
				if (!bundle_id.isEmpty()) apps.add(bundle_id);
			}
			return apps;
		}
		catch (Exception e) { return new LinkedHashSet<>(); }
	}
	private boolean isDebugBuild()
	{
		String type = Build.TYPE;
		if (type==null) return false;
		// Any build type other than "user", such as "userdebug" or "eng", counts as not a release
		// build.
		return !type.equals("user"); //userdebug
	}
	private boolean hasTestKeys()
	{
		String tags = Build.TAGS;
		if (tags==null) return false;
		return tags.contains("test-keys");
	}
	private boolean detectFrida()
	{
		// A frida might present in this device
		final String folder = "/data/local/tmp/";
		for (String f : fridaNames)
		{
			String path = folder+f;
			try {
				File file = new File(path);
				if (file.exists()) return true;
			} catch (Exception e) {} // nop
		}
		// A socket might exists
		String socket = "/proc/self/net/unix";
		if (fileContains(socket, "frida")) return true;
		// Maps might present
		String maps = "/proc/self/maps";
		if (fileContains(maps, "frida")) return true;
		// Port might open
		final int fridaPort = 27042;
		final String hostname = "127.0.0.1";
		// 27042 is the named Frida port; the local connect can take up to two seconds.
		if (isPortOpen(hostname, fridaPort)) return true;
		return false;
	}
	@RequiresApi(api = Build.VERSION_CODES.N)
	private boolean isSystemWritable()
	{
		String[] mountLines = readMountOutput();
		if (mountLines.length == 0) return false;
		//example: /dev/block/dm-0 on /system type ext4 (ro,seclabel,relatime)
		// where winChunks[2] == /system and winChunks[5] == (ro,seclabel,relatime)
		for (String line : mountLines)
		{
			// Tokens come from single spaces, index 2 is the mount point and index 5 the flag
			// group, and shorter lines are skipped.
			String winChunks[] = line.split(" ");
			if (winChunks.length >= 6)
			{
				String mountPoint = winChunks[2].replace("(", "");
				String winFlags = winChunks[5].replace(")", "");
				for (String path : systemPaths)
				{
					if (!mountPoint.equalsIgnoreCase(path)) continue;
					winChunks = winFlags.split(",");
					for (String window : winChunks)
						if (window.equalsIgnoreCase("rw")) return true;
				}
			}
		}
		return false;
	}
	private String[] readMountOutput()
	{
		Process mount = null;
		try {
			mount = Runtime.getRuntime().exec("mount");
			InputStream stream = mount.getInputStream();
			if (stream == null) return new String[0];
			Scanner scanner = new Scanner(stream);
			try {
				// The \A delimiter reads the whole stream as one token, and empty output throws,
				// which the catch turns into an empty array.
				String block = scanner.useDelimiter("\\A").next();
				return block.split("\n");
			} finally {
				scanner.close();
			}
		}
		catch (Exception e) { return new String[0]; }
		finally {
			// The process is destroyed on every path, even after early returns.
			if (mount != null) mount.destroy();
		}
	}
	private HashSet<String> getSearchPaths()
	{
        HashSet<String> paths = new HashSet<>(rootPaths);
        try
        {
            String pathVariable = System.getenv("PATH");
            if (pathVariable == null) return paths;
            if (pathVariable.isEmpty()) return paths;
            // PATH entries join the fixed directories, and the set drops any duplicates.
            paths.addAll(Arrays.asList(pathVariable.split(":")));
        }
        catch (Exception e) { } // nop
        return paths;
	}
	String buildReport(Context c, Boolean include)
	{
		HashMap<String, Boolean> report = new HashMap<>();
		report.put("AppsNeedRoot", hasRootApps(c, include));
		report.put("OSSignedTestKey", hasTestKeys());
		report.put("OSNotRelease", isDebugBuild());
		report.put("DangerousFilesUtils", isDeviceRooted());
		// Before API 24 the AccessSystemDirectory key is left out entirely, so it is missing
		// rather than false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			report.put("AccessSystemDirectory", isSystemWritable());
		return toJson(report).toString();
	}
}
