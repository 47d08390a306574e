package com.welraro.zaplife.model;

import java.io.Serializable;

/**
 * The client's paging cursor for one list. Java, so that callers may use both getX()/setX() and
 * property syntax.
 */
public class PaginatedInfoModel implements Serializable {
    private int currentPage = 0;
    private int totalSize = 0;
    private int listSize = 0;
    /**
     * How many items the list may run ahead of the server's total (items that arrived after the
     * last page, such as live chat messages) and still ask for more.
     */
    private final int thresholdSize = 5;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getThresholdSize() {
        return thresholdSize;
    }
}
