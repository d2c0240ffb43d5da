/*
 * Pairs one RecordBean, stored under the name list although it is a single object, with a
 * PointsListBean.PointsConfigBean. Both stay null until set.
 */
package com.prirarix.whistle.common.entity;

public class GiftExchangeBean {
    private RecordBean list;
    private PointsListBean.PointsConfigBean points_config;

    public RecordBean getList() {
        return this.list;
    }

    public PointsListBean.PointsConfigBean getPoints_config() {
        return this.points_config;
    }

    public void setList(RecordBean recordBean) {
        this.list = recordBean;
    }

    public void setPoints_config(PointsListBean.PointsConfigBean pointsConfigBean) {
        this.points_config = pointsConfigBean;
    }
}
