/*
 * Keeps one app-wide record of the swipe row that is open. Rows check it before handling touches,
 * so only that row may respond, or any row when none is open.
 */
package com.liu.common.view;

public class SwipeManager {
    private static SwipeManager instance = new SwipeManager();
    private SwipeLayout openedLayout;

    private SwipeManager() {
    }

    public static SwipeManager getInstance() {
        return instance;
    }

    public void clearOpened(){
        openedLayout = null;
    }

    public boolean allowsTouch(SwipeLayout itemView){
        return openedLayout == null?true:openedLayout == itemView;
    }
    public void closeOpened(){
        if(openedLayout != null){
            openedLayout.smoothClose();//打开的直接关闭
        }
    }
    public void setOpened(SwipeLayout itemView){
        openedLayout = itemView;
    }
}
