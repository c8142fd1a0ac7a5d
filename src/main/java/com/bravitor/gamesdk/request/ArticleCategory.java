/*
 * Two plain data holders: a category with its id, name and list of articles, and the article type
 * itself. Each exposes a getter and a setter for every field.
 */
package com.bravitor.gamesdk.request;

import java.util.ArrayList;

public class ArticleCategory implements Bean {
    private int category_id;
    private String category_name;
    /**
     * Starts as an empty list, so getList returns a list rather than null until setList replaces
     * it.
     */
    private ArrayList<Article> list = new ArrayList<>();

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<Article> getList() {
        return list;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show through getList; a null argument is stored as given.
     */
    public void setList(ArrayList<Article> list) {
        this.list = list;
    }

    /**
     * One article entry, which keeps its own category id and name fields separate from those of
     * the enclosing category.
     */
    public static class Article implements Bean {
        private int category_id;
        private String category_name;
        private String content;
        private int id;
        /**
         * Stored and returned as a raw int; no code here checks its range or reads it as a flag.
         */
        private int is_intercept;
        private String title;
        private String title_pic;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public int getIs_intercept() {
            return is_intercept;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_pic() {
            return title_pic;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_intercept(int is_intercept) {
            this.is_intercept = is_intercept;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_pic(String title_pic) {
            this.title_pic = title_pic;
        }
    }
}
