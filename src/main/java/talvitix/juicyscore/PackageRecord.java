/*
 * Holds a package name and its set of PackageEntry items, plus an index and an offset that stay at
 * -1 until a caller assigns them through the setters.
 */
package talvitix.juicyscore;

import java.util.LinkedHashSet;
import java.util.List;

class PackageRecord{

    private String packageName;
    private LinkedHashSet<PackageEntry> packages;
    private int index;
    private int offset;
    PackageRecord(
            String packageName,
            List<String> externalIds,
            LinkedHashSet<PackageEntry> packages){
        this.packageName = packageName;
        this.packages = packages;
        index = -1;
        offset = -1;
    }

    int getIndex(){ return index;}
    void setIndex(int index){ this.index = index; }
    LinkedHashSet<PackageEntry> getPackages(){ return packages; }
    void setOffset(int offset){ this.offset = offset; }
    int getOffset(){ return offset; }
    String getPackageName(){
        return packageName;
    }

}
