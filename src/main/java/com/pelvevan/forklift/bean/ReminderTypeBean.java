package com.pelvevan.forklift.bean;

import java.io.Serializable;

/**
 * A reminder type as the backend lists it. Target is "Driver" or "Vehicle", the kind of object the
 * type applies to (see ReminderHttpHelper.getReminderTarget).
 */
public class ReminderTypeBean implements Serializable {
    private String Id;
    private String Name;
    private String Target;

    public void setId(String Id) {
        this.Id = Id;
    }
    public String getId() {
        return Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }
    public String getTarget() {
        return Target;
    }
}
