/*
 * Gson reply of category/hots, a list of categories.
 */
package cn.cytara.lib.bean;

import java.util.List;

public class CategoryHotsBean extends CommonBean {
    private List<CategoryChildListsBean.Category> data;
}
