/*
 * Stores links between a router id and an account id as LitePal rows, each with an integer status
 * and a creation time. The finders query by account, or by account and router together, and pass
 * the numeric ids as bound "?" arguments. Inserts and updates take loosely typed maps and convert
 * each value through toString, so either a number or its string form works.
 */
package com.calrodor.luzongguan.model.db;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class BindRelationship extends DataSupport implements Serializable {
    private long id;
    private long routerId;
    private long accountId;
    private int status;
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRouterId() {
        return routerId;
    }

    public void setRouterId(long routerId) {
        this.routerId = routerId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "BindRelationship{" +
                "id=" + id +
                ", routerId=" + routerId +
                ", accountId=" + accountId +
                ", status=" + status +
                ", createTime=" + createTime +
                '}';
    }

    public static List<BindRelationship> findAllBindRelationships() {
        return DataSupport.findAll(BindRelationship.class);
    }

    public static List<BindRelationship> findAllBindRelationshipsByUser(long accountId) {
        return DataSupport
                .where("accountId = ?", String.valueOf(accountId))
                .find(BindRelationship.class);
    }

    /**
     * Returns the first matching row, or null when none match. With no order clause, if a pair
     * appears more than once, the row returned depends on the database's row order.
     */
    public static BindRelationship findBindRelationshipByUserAndRouter(long accountId, long routerId) {
        List<BindRelationship> bindRelationshipList = DataSupport
                .where("accountId = ? and routerId = ?", String.valueOf(accountId), String.valueOf(routerId))
                .find(BindRelationship.class);

        if (bindRelationshipList == null || bindRelationshipList.isEmpty()) {
            return null;
        }
        return bindRelationshipList.get(0);
    }

    /**
     * Expects the keys routerId, accountId, status and createTime. If a key is missing or a value
     * does not parse, the exception is printed and the partly filled instance is returned without
     * being saved, so a non-null result does not prove a row was written.
     */
    public static BindRelationship insertBindRelationship(Map<String, Object> data) {
        BindRelationship bindRelationship = null;
        try {
            bindRelationship = new BindRelationship();
            bindRelationship.setRouterId(Long.valueOf(data.get("routerId").toString()));
            bindRelationship.setAccountId(Long.valueOf(data.get("accountId").toString()));
            bindRelationship.setStatus(Integer.valueOf(data.get("status").toString()));
            bindRelationship.setCreateTime(Long.valueOf(data.get("createTime").toString()));
            bindRelationship.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bindRelationship;
    }

    /**
     * A blank instance is updated onto row recordId, so only the fields set here are written and
     * every other column keeps its stored value.
     */
    public static void updateBindRelationship(Map<String, Object> data, long recordId) {
        try {
            BindRelationship bindRelationship = new BindRelationship();
            if (data.containsKey("status")) {
                bindRelationship.setStatus(Integer.valueOf(data.get("status").toString()));
                // LitePal's update skips fields still at their Java default, so a status of 0
                // would be dropped. setToDefault forces the column to be written, so data {status:
                // 0} really changes a stored 1 to 0.
                if (bindRelationship.getStatus() == 0) {
                    bindRelationship.setToDefault("status");
                }
            }
            bindRelationship.update(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteBindRelationshipById(long bindRelationshipId) {
        DataSupport.delete(BindRelationship.class, bindRelationshipId);
    }
}
