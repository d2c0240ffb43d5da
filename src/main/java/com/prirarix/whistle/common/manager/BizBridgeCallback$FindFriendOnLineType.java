/*
 * Lists the ways to search for friends online. Each constant pairs a type string with indicator,
 * item icon and label resource ids, and createByTypeValue maps a string back to its constant. AID
 * reuses the nickname drawables, with its own label.
 */
package com.prirarix.whistle.common.manager;

import com.prirarix.whistle.R;

/**
 * 在线查找好友的类型
 */
public enum BizBridgeCallback$FindFriendOnLineType {
    NAME("name", R.drawable.onl_name_indicator_sel, R.drawable.onl_name_sel, R.string.ols_by_name),
    NICK_NAME("nick_name", R.drawable.onl_nickname_indicator_sel, R.drawable.onl_nickname_sel, R.string.ols_by_nick_name),
    AID("aid", R.drawable.onl_nickname_indicator_sel, R.drawable.onl_nickname_sel, R.string.ols_by_number);

    public String typeValue;
    public int indicatorIvSrcId;
    public int itemIvSrcId;
    public int itemTvSrcId;

    BizBridgeCallback$FindFriendOnLineType(String typeValue, int indicatorIvSrcId, int itemIvSrcId, int itemTvSrcId) {
        this.typeValue = typeValue;
        this.indicatorIvSrcId = indicatorIvSrcId;
        this.itemIvSrcId = itemIvSrcId;
        this.itemTvSrcId = itemTvSrcId;
    }

    public String getTypeValue() {
        return typeValue;
    }

    /**
     * Scans values() in declaration order. equals is called on the constant's string, so a null or
     * unknown input returns null instead of throwing.
     */
    public static BizBridgeCallback$FindFriendOnLineType createByTypeValue(String typeValue){
        for (BizBridgeCallback$FindFriendOnLineType type : BizBridgeCallback$FindFriendOnLineType.values()) {
            if (type.getTypeValue().equals(typeValue))
                return type;
        }
        return null;
    }
}
