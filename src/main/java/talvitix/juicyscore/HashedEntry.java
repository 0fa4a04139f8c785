/*
 * Holds a label, a value, a source string and an extras map, together with the MD5 hex of an
 * app-context string that is computed once in the constructor. equals and hashCode both cover all
 * five fields, null-tolerantly, so equal entries collapse in hash-based sets and maps.
 */
package talvitix.juicyscore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;

class HashedEntry {

    private  String md5=null;
    private  String label=null;
    private  String value=null;
    private  String source=null;
    private  Map<String,String> extras=null;

    HashedEntry(String appContext,String label,String value,String content,Map<String,String> extras)
    {
        this.md5 = md5Of(appContext);
        this.label = label;
        this.value = value;
        this.source = content;
        this.extras = extras;
    }

    /**
     * Encodes with the platform default charset, digests with MD5 and formats the 16 bytes as hex
     * padded to 32 characters, so a digest that starts with 0x00 keeps its leading "00". A null
     * input throws inside the try, and null is then returned.
     */
    private String md5Of(String content){
        String resInput = null;
        try
        {
            byte[] bytesOfMessage = content.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] thedigest = md.digest(bytesOfMessage);
            // Signum 1 makes the digest read as a positive number, so a top bit of 1 does not
            // produce a minus sign in the hex.
            BigInteger bigInt = new BigInteger(1,thedigest);
            return String.format("%032x", bigInt);
        }
        catch (Exception e)
        {
        }
        return resInput;
    }

    String getValue() {return value;}
    Map<String,String> getExtras() {return extras;}
    String getMd5() {return md5;}
    String getSource()
    {
        return source;
    }

    @Override

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HashedEntry other = (HashedEntry) o;
        return Objects.equals(md5, other.md5) &&
                Objects.equals(label, other.label) &&
                Objects.equals(value, other.value) &&
                Objects.equals(source, other.source) &&
                Objects.equals(extras, other.extras);
    }
    String getLabel() {
        return  label;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, matching the null handling of Objects.equals in equals, so
        // equal entries always get equal hashes.
        int result = md5 != null ? md5.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        return result;
    }
}
