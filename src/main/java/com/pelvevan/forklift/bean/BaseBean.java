/*
 * Abstract Serializable, Cloneable base with a string id. setId does nothing unless overridden,
 * and clone is Object's shallow copy.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable, Cloneable{

    public abstract String getId();
    public void setId(String Id) {
    }

    @Override
    public BaseBean clone() throws CloneNotSupportedException {
        return (BaseBean)super.clone();
    }
}
