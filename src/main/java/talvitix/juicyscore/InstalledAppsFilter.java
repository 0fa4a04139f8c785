/*
 * Reports which listed apps are installed, grouped under the category the asset gives each one,
 * along with the count of all installed packages. run starts a new thread that calls filter and
 * passes either its JSON string or the exception text to the callback. Both callbacks run on that
 * worker thread.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Matches the installed packages against the apps listed in the asset json/apps_data.json
 * ({"apps":[{"bundle_id","category"}]}) and reports, on a worker thread, the installed count and
 * the listed apps found, by category: {"total":N,"root":["com.example"],...}.
 */
class InstalledAppsFilter {

    interface FilterCallback {
        void onSuccess(String json);

        void onError(String error);
    }

    void run(final Context context, final FilterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(filter(context));
                } catch (Exception e) {
                    callback.onError("InstalledAppsFilter: " + e);
                }
            }
        }).start();
    }

    private String filter(Context context) throws Exception {
        String raw = new AssetTextReader().readAssetText(context, "json/apps_data.json");
        // An empty asset text fails here, and run's catch passes the message to onError.
        if (raw.isEmpty()) throw new IllegalStateException("json/apps_data.json missing or empty");
        JSONArray apps = new JSONObject(raw).getJSONArray("apps");
        Map<String, PackageRecord> records = new HashMap<>();
        List<String> categories = new ArrayList<>();
        // Each bundle id gets a record keyed by its name. Its list position n is stored so the
        // category at the same position in categories can be found later. A repeated bundle id
        // replaces the earlier record.
        for (int n = 0; n < apps.length(); n++) {
            JSONObject app = apps.getJSONObject(n);
            PackageRecord record = new PackageRecord(app.getString("bundle_id"),
                    Collections.<String>emptyList(), new LinkedHashSet<PackageEntry>());
            record.setIndex(n);
            records.put(record.getPackageName(), record);
            categories.add(app.optString("category", ""));
        }
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : installed) {
            PackageRecord record = records.get(info.packageName);
            // Only installed packages that are in the list are added, while total below counts
            // every installed package.
            if (record != null) record.getPackages().add(new PackageEntry(info.packageName, info.firstInstallTime));
        }
        JSONObject result = new JSONObject().put("total", installed.size());
        // HashMap order is not fixed, so the order of names within a category array can vary.
        // Records with no installed match are skipped, and an app with no category is grouped
        // under the empty key.
        for (PackageRecord record : records.values()) {
            if (record.getPackages().isEmpty()) continue;
            String category = categories.get(record.getIndex());
            if (!result.has(category)) result.put(category, new JSONArray());
            result.getJSONArray(category).put(record.getPackageName());
        }
        // Single quotes are removed from the whole output, package names included.
        return result.toString().replace("'", "");
    }
}
