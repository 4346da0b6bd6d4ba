/*
 * Holds one time slot as three strings and two booleans, all set by the single constructor. The
 * boolean getters follow the "is" prefix convention, giving isIs_full and isStatus; nothing here
 * relates is_full to status.
 */
package com.pritevel.pazar.Models;

public class ItemTime {

    String id, work_time, period;
    /**
     * These are primitive booleans, so neither can be null.
     */
    boolean is_full, status;

    public ItemTime(String id, String work_time, String period, boolean is_full, boolean status) {
        this.id = id;
        this.work_time = work_time;
        this.period = period;
        this.is_full = is_full;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean isIs_full() {
        return is_full;
    }

    public void setIs_full(boolean is_full) {
        this.is_full = is_full;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
