package com.synevik.library.repository.models.local;

/** The data of this device: its attributes. */
public class DeviceData {
    private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
