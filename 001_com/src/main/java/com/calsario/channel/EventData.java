package com.calsario.channel;

/**
 * One event as it is sent: a stored row of EventTable (id above 0) or one made at send time.
 * code is the network type at send time.
 */
class EventData {

    private long id;
    private int type;
    private long time;
    private String name = "";
    private String value = "";
    private int code;

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name == null ? "" : name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    int getCode() {
        return code;
    }

    void setDeviceInfo(int net) {
        this.code = net;
    }

    /**
     * Bytes this event adds to a batch: its name, its value and 32 for the other fields.
     */
    int getSize() {
        return name.length() + value.length() + 32;
    }
}
