package com.synevik.library.repository.models.local;

/** This device as the library registers it. */
public class Device {
    private DeviceData data;

    public DeviceData getData() {
        return data;
    }

    public void setData(DeviceData data) {
        this.data = data;
    }

    /** The device's attributes, or null while it has no data. */
    public Attributes getAttributes() {
        return data == null ? null : data.getAttributes();
    }
}
