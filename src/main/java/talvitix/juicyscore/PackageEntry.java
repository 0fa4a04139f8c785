package talvitix.juicyscore;

/** One installed package that a PackageRecord found: its name and when it was first installed. */
class PackageEntry {
    final String packageName;
    final long firstInstallTime;

    PackageEntry(String packageName, long firstInstallTime) {
        this.packageName = packageName;
        this.firstInstallTime = firstInstallTime;
    }
}
