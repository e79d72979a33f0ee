/*
 * Bean pair for an article list: the outer object wraps the list, and each ResultEntity is one
 * article row, with accessors only.
 */
package com.ixvivik.jiatinggou.liu.beans;

import java.util.List;

/**
 * The whole answer of web/findArticleByType: result holds the articles of one type.
 */
public class CZInformation {
    /**
     * Stays null until it is set, so an answer without result leaves it null.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One article: its id opens web/findArticleById.
     */
    public static class ResultEntity {
        /**
         * Zero until it is set.
         */
        private int articleId;
        private String title;
        /**
         * The image path as given; nothing here turns it into a full URL.
         */
        private String imgUrl;
        private String addTime;

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }
}
