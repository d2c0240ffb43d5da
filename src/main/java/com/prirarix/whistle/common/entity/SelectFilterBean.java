/*
 * Describes one filter group, with a field, a display name, an operator and selectable items, and
 * lets each item record its selection in the shared filter map of OrgDataCache. Items point back
 * to their group, and save() uses the group's field as the map key, adding selected items to that
 * key's list and removing deselected ones. Item equality by key is what lets a freshly built item
 * remove a stored one.
 */
package com.prirarix.whistle.common.entity;

import app.data.store.OrgDataCache;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectFilterBean implements Serializable {
    
    /**
     * field : dept_id
     * name : 部门
     * opt : in
     */

    private String field;
    
    private String name;
    
    private String opt;
    
    @Expose(serialize = false)
    private List<FilterItemBean> value;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public String getOpt() {
        return opt;
    }

    public List<FilterItemBean> getValue() {
        return value;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setValue(List<FilterItemBean> value) {
        this.value = value;
    }

    
    public class FilterItemBean implements Serializable{
        /**
         * key : *
         * name : 全部
         */

        private String key;
        private String name;

        private boolean isSelected;
        
        private SelectFilterBean group;
        
        private boolean isSelectChanged;
        
        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }
        
        /**
         * Two items are equal when their keys match, with two null keys counting as equal; any
         * other object falls back to identity. save() relies on this when it calls List.remove.
         */
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof FilterItemBean)){
                return super.equals(o);
            }
            String key = ((FilterItemBean)o).getKey();
            if(key == null){
                return this.key == null;
            }
            return key.equals(this.key);
        }


        public SelectFilterBean getGroup() {
            return group;
        }
        
        public boolean isSelectChanged() {
            return isSelectChanged;
        }
        
        /**
         * Requires setGroup to have been called, since every branch reads the group's field.
         * Calling it twice while selected adds this item twice. A deselected save removes only the
         * first entry with an equal key and drops the map key once its list is empty, so a group
         * with no selections has no entry at all.
         */
        public void save(){

            if(isSelected()){
                Map<String, List<SelectFilterBean.FilterItemBean>> itemMap = OrgDataCache.getInstance().getFilterItemMap();
                List<SelectFilterBean.FilterItemBean> list = itemMap.get(getGroup().getField());
                if(list == null){
                    list = new ArrayList<>();
                }
                list.add(this);
                itemMap.put(getGroup().getField(), list);
            }else{
                Map<String, List<SelectFilterBean.FilterItemBean>> itemMap = OrgDataCache.getInstance().getFilterItemMap();
                List<SelectFilterBean.FilterItemBean> list = itemMap.get(getGroup().getField());
                if(list != null){
                    list.remove(this);
                    if(list.size() == 0){
                        itemMap.remove(getGroup().getField());
                    }else{
                        itemMap.put(getGroup().getField(), list);
                    }
                }
            }
        }

        public void setGroup(SelectFilterBean group) {
            this.group = group;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelectChanged(boolean selectChanged) {
            isSelectChanged = selectChanged;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
        
    }
}
