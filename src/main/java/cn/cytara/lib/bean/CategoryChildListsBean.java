/*
 * Gson reply of category/childLists; Category is also reused by the hot list and the goods
 * details.
 */
package cn.cytara.lib.bean;

import java.util.List;

public class CategoryChildListsBean extends CommonBean {
    private List<Category> data;

    public List<Category> getData() { return data; }

    public static class Category {
        private int id;
        private String name;
        private int parent_id;

        public int getParent_id() { return parent_id; }
    }
}
