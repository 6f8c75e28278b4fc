/*
 * Keeps a 1-based page counter and tells from a returned list's size whether more pages likely
 * follow.
 */
package net.dravator.push.action;

public class PageAction {

    private int PAGESIZE = 15; // 默认读取15条数据
    private int PAGEGRIDSIZE = 14; // 默认读取14条数据
    private int currentPage = 1;// 当前页数

    /*
     * 是否有下一页
     */
    public boolean hasNextPage(int listSize) {
        // A full page hints at more: with PAGESIZE 15, a list of 15 items gives true and 14 gives
        // false.
        return listSize >= PAGESIZE;
    }

    /*
     * 是否有下一页
     */
    public boolean hasGridViewNextPage(int listSize) {
        return listSize >= PAGEGRIDSIZE;
    }

    /*
     * 重置当前页数
     */
    public void resetCurrentPage() {
        currentPage = 1;
    }

    /*
     * 下一页
     */
    public void nextPage() {
        currentPage += 1;
    }

    /*
     * 当前页数
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setPAGESIZE(int pAGESIZE) {
        PAGESIZE = pAGESIZE;
    }
}
