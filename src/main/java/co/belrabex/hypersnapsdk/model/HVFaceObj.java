package co.belrabex.hypersnapsdk.model;

/**
 * A face the fallback finder located: the point between the eyes and the eyes' distance.
 */
public class HVFaceObj {
    public final float midX;
    public final float midY;
    public final float eyesDistance;

    public HVFaceObj(float midX, float midY, float eyesDistance) {
        this.midX = midX;
        this.midY = midY;
        this.eyesDistance = eyesDistance;
    }
}
