/*
 * Finds the package names declared in the app's own binary AndroidManifest.xml. requestPackages
 * stores the callback, resolves the installed APK path and hands it to scanApk. scanApk opens the
 * APK as a jar on a new thread, reads the manifest bytes and passes them to parsePackageNames.
 * That parser walks start-tag and end-tag chunks and collects every attribute value of tags named
 * "package", in first-seen order without duplicates. The callback runs on the worker thread, and
 * any failure while reading is swallowed, so no callback fires.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class ManifestPackageScanner{

    private PackagesCallback callback;

    private int readIntLE(byte bs[], int off) {
        // Reads four bytes little-endian. An offset that would run past the end is pulled back to
        // the last four bytes, so an out-of-range read returns the tail value instead of throwing.
        if (off + 3 >= bs.length) { off = bs.length - 4; }
        return ((bs[off+3]<<24)&0xff000000)|
                ((bs[off+2]<<16)&0x00ff0000)|
                ((bs[off+1]<< 8)&0x0000ff00)|
                ((bs[off+0]<< 0)&0x000000ff);
    }

    private String readString(byte bs[], int sitOff,
                              int stOff, int strInd) {
        if (strInd < 0) return "";
        // Each 4-byte entry of the index table at sitOff is an offset relative to stOff. At that
        // offset, two little-endian bytes give the length in characters, followed by 2-byte
        // characters of which only the low byte is kept. Any read past the array end yields an
        // empty string.
        int strOff = stOff + readIntLE(bs, sitOff+strInd*4);
        if (strOff + 1 >= bs.length) return "";
        int strLen = (bs[strOff+1]<<8&0xff00)|(bs[strOff]&0xff);
        byte[] chars = new byte[strLen];
        for (int ii=0; ii<strLen; ii++) {
            if ((strOff + 2 + ii * 2) >= bs.length) { return ""; }
            chars[ii] = bs[strOff+2+ii*2];
        }
        return new String(chars); // Hack, just use 8-bit chars
    }


    private LinkedHashSet<String> parsePackageNames(byte[] bs) {
        LinkedHashSet<String> packages = new LinkedHashSet<String>();
        // String data begins after the 0x24-byte header plus one 4-byte index entry per string,
        // using the count read at 0x10; for example, 10 strings put it at 0x24 + 40 = 0x4C.
        int mResOff = 0x24 + readIntLE(bs, 0x10) * 4;

        // Look for the first start tag
        int xmlOff = readIntLE(bs, 3 * 4);
        for (int ii=xmlOff; ii<bs.length-4; ii+=4) {
            if (readIntLE(bs, ii) == 0x00100102) {
                xmlOff = ii;
                break;
            }
        }

        // A start tag is a 9-word header followed by 5 words per attribute, and an end tag is 6
        // words. Any other chunk type ends the walk.
        for (int ii=xmlOff; ii<bs.length; ) {
            int tag0 = readIntLE(bs, ii);
            int nameNsSi = readIntLE(bs, ii+5*4);

            if (tag0 == 0x00100102) {
                int numbAttrs = readIntLE(bs, ii+7*4);
                ii += 9 * 4;
                String tagName = readString(bs, 0x24, mResOff, nameNsSi);

                for (int ij = 0; ij < numbAttrs; ij++) {
                    int attrValueSi = readIntLE(bs, ii+2*4);
                    int attrResId = readIntLE(bs, ii+4*4);
                    ii += 5 * 4;
                    String attrValue = (attrValueSi != -1) ?
                            readString(bs, 0x24, mResOff,
                                    attrValueSi)
                            : ("resourceID 0x" + Integer.toHexString(attrResId));
                    if(tagName.equals("package")){
                        packages.add(attrValue);
                    }}
            } else if (tag0 == 0x00100103) {
                ii += 6 * 4;
            } else {
                break;
            }
        }
        return packages;
    }

    private void scanApk(String path){
        new Thread(new Runnable(){
            @Override
            public void run(){
                try (JarFile jar = new JarFile(path)) {

                    // Read AndroidManifest.xml
                    JarEntry ent = jar.getJarEntry("AndroidManifest.xml");

                    InputStream ins =jar.getInputStream(ent);
                    BufferedInputStream bis = new BufferedInputStream(ins);
                    // The buffer is sized from available(), so it holds only what the stream
                    // reports as readable at that moment.
                    byte[] bs = new byte[bis.available()];

                    bis.read(bs);
                    LinkedHashSet<String> packages = parsePackageNames(bs);
                    bis.close();
                    ins.close();
                    if(callback != null){
                        callback.onPackagesFound(packages);
                    }}
                catch(Exception ex){}
            }}).start();}

    private String getApkPath(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .applicationInfo.sourceDir;
        } catch (Exception e) {
            return "";
        }
    }

    Boolean hasQueryAllPackagesPermission(Context context){
        if(context == null) return false;
        try
        {
            String[] requestedPermissions = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            List<String> permissionList = Arrays.asList(requestedPermissions);
            return permissionList.contains("android.permission.QUERY_ALL_PACKAGES");
        }
        catch (Exception ex){
            return false;
        }
    }
    interface PackagesCallback{
        void onPackagesFound(LinkedHashSet<String> packages);
    }
    void requestPackages(Context context, PackagesCallback packagesCallback){
        if(context == null) return;
        if(packagesCallback == null) return;
        callback = packagesCallback;
        String apkPath =  getApkPath(context);
        if(apkPath==null) return;
        if(apkPath.isEmpty()) return;
        scanApk(apkPath);}}
