/*
 * Two-level category beans with accessors only: the outer list holds the top level, and each entry
 * nests its children one level deep.
 */
package com.ixvivik.jiatinggou.liu.beans;

import java.util.List;

/**
 * The whole answer of shop/getClassify: the categories of one type, each with its sub categories.
 */
public class CategoryItem {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * A category of the left menu. selected is the menu's own mark, not sent by the server.
     */
    public static class ResultEntity {
        private int categoryId;
        private String name;
        /**
         * False until it is set, so a parsed entry starts unselected.
         */
        private boolean selected;
        /**
         * Stays null unless it is set, so a caller must check it before iterating.
         */
        private List<CategoryListEntity> categoryList;

        /**
         * Lets an entry be built empty and filled through the setters.
         */
        public ResultEntity() {
        }

        /**
         * Builds a menu entry by hand, and categoryList stays null here.
         */
        public ResultEntity(int categoryId, String name, boolean selected) {
            this.categoryId = categoryId;
            this.name = name;
            this.selected = selected;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<CategoryListEntity> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryListEntity> categoryList) {
            this.categoryList = categoryList;
        }

        /**
         * A sub category: its categoryId opens the goods list.
         */
        public static class CategoryListEntity {
            /**
             * A child's id stands on its own; nothing here links it back to the parent's
             * categoryId.
             */
            private int categoryId;
            private String name;

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
