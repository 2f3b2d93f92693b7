/*
 * Abstract base for beans that must report a fleet id and fleet name.
 */
package com.pelvevan.forklift.bean;

public abstract class FleetResourceBean extends BaseBean {
    /**
     * 获取车队id
     *
     * @return id
     */
    public abstract String getFleetId();

    /**
     * 获取车队名称
     */
    public abstract String getFleetName();
}
